package unnamed;

import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sc.bells.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

//异步下载任务：下载时会在taskViews中找出此任务对应的view,通过publishProgress更新下载进度
final class FileDownloadTask extends AsyncTask{
	/**
	 * Position in DownloadManager.queue to take items from.
	 */
	private int index ;
	private DownloadManager manager;
	public FileDownloadTask(DownloadManager manager,int index) {
		this.manager = manager;
		this.index = index;
	}
	@Override
	protected Object doInBackground(Object... params) {
		// A fresh client per run is stored in DownloadManager.httpClient, and download sends every
		// request through it.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		DownloadManager.httpClient = httpClient;
		// Runs until the queue is empty. Items whose taskState is not 0 are removed without being
		// downloaded. The queue is shared with enqueue on the UI thread, so it is read under its lock,
		// and running is cleared there too: an item enqueued after that starts a new task.
		while(true){
			DownloadItem2 info;
			synchronized(DownloadManager.queue){
				if(DownloadManager.queue.size() == 0){
					manager.running = false;
					break;
				}
				// index is capped at the last item: another task may have taken items since it was given.
				info = (DownloadItem2)DownloadManager.queue.remove(Math.min(index, DownloadManager.queue.size() - 1));
			}
			if(info.taskState == 0){//只下载处于等待状态的任务
					download(info);
			}
		}//end while
		httpClient.getConnectionManager().shutdown();
		// Returning false makes onPostExecute clear manager.running.
		return false;
	}
	private void download(DownloadItem2 info){
			RandomAccessFile file = null;
			HttpGet request = null;
			try{
				URI uri = null;
					uri = URI.create(info.url);
					request = new HttpGet(uri);
					// Resumes after the bytes already saved. For example, with downloadSize 4096
					// and sumSize 10000 the header is bytes=4096-9999.
					if(info.downloadSize > 0){
						request.addHeader("RANGE", "bytes="+info.downloadSize+"-"+(info.sumSize-1));
					}
					
					HttpResponse response = null;
					 // In mode 0 on an APN whose name contains "wap", the request goes through the
					 // system proxy. Without a proxy the item is skipped, but the finally block
					 // still saves its row and sends the refresh.
					 if(CommonUtils.getMode() == 0 && CommonUtils.getCurrentUrl() != null && CommonUtils.getCurrentUrl().contains("wap")){
							
							
							String proxyHost = Proxy.getDefaultHost();
							int proxyPort = Proxy.getDefaultPort();
							if(proxyHost == null || proxyPort == -1){
								
								
								return ;//当代理无法获取时无法下载
							}
							
							HttpHost proxy = new HttpHost(proxyHost,proxyPort,"http");
							 HttpHost target = new HttpHost(uri.getHost(),uri.getPort(),"http");
							 DownloadManager.httpClient.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy);
							 
							 
							 response = DownloadManager.httpClient.execute(target, request);
						}else{
							
							response = DownloadManager.httpClient.execute(request);
						}
					
				if(response != null){
					int state = response.getStatusLine().getStatusCode();	
					if(state == HttpStatus.SC_OK || state == HttpStatus.SC_PARTIAL_CONTENT){
						Header[] headers = response.getHeaders("Content-Length");
						if(state == HttpStatus.SC_OK){
							info.downloadSize = 0;// 200 brings the whole file again, so it is written from byte 0
						}
						if(headers.length > 0){// 206 brings only the rest after the saved bytes
							info.sumSize = info.downloadSize + Integer.valueOf(headers[0].getValue());
						}
						
						InputStream inputStream = response.getEntity().getContent();
						file = new RandomAccessFile(info.path,"rw");
						// The file is sized up front, and seek continues writing right after the
						// saved part (at byte 0 after a 200).
						file.setLength(info.sumSize);
						file.seek(info.downloadSize);
						byte[] buffer = new byte[1024];
						int readBytes = -1;
						while((readBytes = inputStream.read(buffer,0,buffer.length)) > 0 && info.taskState == 0){
						
							file.write(buffer,0,readBytes);
							info.downloadSize += readBytes;
							// Percent done. For example, 512000 of 1024000 bytes gives 50.
							info.progress = (int)((info.downloadSize/(float)info.sumSize)*100);
							publishProgress(info);
						}
					}
					if(file != null){
						try {
							file.close();
						} catch (Exception e) {}
					}
				}
			}catch (Exception e) {//当发生了其他异常时的处理流程同用户手动暂停与磁盘空间不够与sd卡还其他问题时流程一模一样
				e.printStackTrace();
			}finally{
				// Releases the connection, also when the loop stopped before the end of the body.
				if(request != null){
					request.abort();
				}
				//查看文件是否下载完成
				if(file != null){
					try {
						file.close();
					} catch (Exception e) {}
				}
				// This runs on success, pause and error alike, so downloadSize is saved for a
				// later resume.
				DataTable table = new DownloadInfoTable(info);
				DbOperations operations = new DownloadDatabase(DownloadManager.context, table);
				// The download counts as complete only when the saved byte count equals sumSize.
				// Only then are state 2 and the file MD5 stored.
				if(info.downloadSize == info.sumSize){
					info.taskState = 2;
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory()));//发送广播，系统重新扫描存储卡
					DownloadManager.context.sendBroadcast(intent);
					File savedFile=new File(info.path);
					if(savedFile.exists()){
						info.fileMd5 = CommonUtils.fileMd5(savedFile);
					}
				}
				AppCache.getInstance().dataChanged = true;//当将一条记录更新到数据库必须表明数据库已经发生变化
				// Matches the row by bellId. If no row exists, nothing is written, because nothing
				// here inserts one.
				operations.update(DownloadInfoTable.bellIdColumn+"=?", new String[]{info.bellId});
				operations.closeDatabase();
				
				
				Intent intent = new Intent();//通知界面刷新
				intent.setAction("com.refresh");
				DownloadManager.context.sendBroadcast(intent);
			}
		}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		manager.running = true;
	}
	/**
	 * Runs on the UI thread. The view is looked up with the item itself as the key. When progress
	 * reaches 100, the file path replaces the size text.
	 */
	@Override
	protected void onProgressUpdate(Object[] values) {
		super.onProgressUpdate(values);
		DownloadItem2 info = (DownloadItem2)values[0];
		View view = (View)DownloadManager.taskViews.get(info);
		if(view != null){//找到用于更新的界面控件的控件
			((ProgressBar)view.findViewById(R.id.pbDownloading)).setProgress(info.progress);
			if(info.progress < 100){
				((TextView)view.findViewById(R.id.txvDesc)).setText(DownloadManager.context.getResources().getString(R.string.downSize, info.downloadSize,info.sumSize));
			}else{
				((TextView)view.findViewById(R.id.txvDesc)).setText(info.path);
			}
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// running takes the value that doInBackground returned.
		manager.running = (Boolean)result;
	} 
}
