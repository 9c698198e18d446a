/*
 * AsyncTask that downloads one image to a local file, then on the UI thread decodes it into
 * AppCache and the request's ImageView and notifies the callback. onPreExecute takes the APN name
 * from the active network and cancels when there is none. Names containing "wap" send the request
 * through the system's default proxy. downloadImage returns true only when the body was read to
 * its end and the Content-Length count has run out, so a partial file is never decoded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.widget.ImageView;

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

//图片下载
public final class ImageLoadTask  extends AsyncTask{
	private ImageRequest request;
	private ImageCallback callback;
	private String  apnName;
	private AppCache cache;
	/**
	 * Set false at the start of each download and true in its finally. A true value during the
	 * read loop stops writing.
	 */
	private boolean cancelled;
	public ImageLoadTask(ImageRequest request,ImageCallback callback) {
		this.request = request;
		this.callback = callback;
		cache = AppCache.getInstance();
	}
	@Override
	protected Object doInBackground(Object... params) {
		return downloadImage();
	}
	/**
	 * 将图片下载到本地文件，读到内容末尾且剩余未下载的字节数不大于0时返回true（无Content-Length时为负数）
	 */
	private Boolean downloadImage() {
		cancelled = false;
		HttpResponse response = null;
		DefaultHttpClient httpClient = null;
		RandomAccessFile file = null;
		HttpGet request = null;
		// Starts at Content-Length and counts down by each written chunk. For example, 3000 bytes
		// read as 1024, 1024 and 952 ends at 0, which gives true. Without the header it starts at
		// 0 and goes negative, which still passes the final check.
		long contentSize = 0;
		boolean complete = false;
		try{
			httpClient = new DefaultHttpClient();
			URI uri = URI.create(this.request.url);
			request = new HttpGet(uri);
			
			// When the proxy host or port can't be read, no request is sent, response stays null
			// and the result is false.
			if(this.apnName != null && this.apnName.contains("wap")){
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();
				if(proxyHost != null && proxyPort != -1){//当代理无法获取时无法下载
					HttpHost proxy = new HttpHost(proxyHost,proxyPort,"http");
					HttpHost target = new HttpHost(uri.getHost(),uri.getPort(),"http");
					httpClient.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy);
					response = httpClient.execute(target, request);
				}
			}else{
				response = httpClient.execute(request);
			}
			if(response != null) {
				int state = response.getStatusLine().getStatusCode();
				if(state == HttpStatus.SC_OK || state == HttpStatus.SC_PARTIAL_CONTENT) {
					Header[] headers = response.getHeaders("Content-Length");
					if(headers.length > 0)
						contentSize = Integer.valueOf(headers[0].getValue());
					InputStream inputStream = response.getEntity().getContent();
					file = new RandomAccessFile(this.request.path,"rw");
					file.setLength(contentSize);//预分配下载大小
					file.seek(0);
					byte[] buffer = new byte[1024];
					int length;
					while((length = inputStream.read(buffer,0,buffer.length)) > 0) {
						// Writing stops once CommonUtils.isEnabled() is false or the task is
						// cancelled. length is then still positive, so complete stays false.
						if(CommonUtils.isEnabled()&&!cancelled){
							file.write(buffer,0,length);
							contentSize -= length;
						}else{
							break;
						}
					}
					// length holds the last read's result: 0 or -1 at end of stream, or a positive
					// count after a break.
					complete = length <= 0;
				}
			}
		}catch (Exception e) {
			this.onCancelled();
			this.cancelled = true;
		}finally{
			// Done in finally, so the flag is true after every run, whether it succeeded or
			// failed.
			cancelled = true;
			if(request != null){
				request.abort();
			}
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
			if(file != null){
				try{
					file.close();
				}catch (Exception e) {} 
			}
		}
		if(complete && contentSize <= 0)
			return true;
		return false;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ConnectivityManager manager = (ConnectivityManager)this.request.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info != null){
			this.apnName = info.getExtraInfo();
		}else{
			// With no active network, the task is cancelled before any request is made.
			this.cancel(true);
		}
		
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if((Boolean)result){
			Bitmap bitmap = null;
			// "big" images go through CommonUtils.scaleBitmap and are cached by URL in the big
			// map. "small" images are decoded with inSampleSize 2, which halves width and height,
			// into the small map.
			if(this.request.type.equals("big")){
				bitmap = CommonUtils.scaleBitmap(BitmapFactory.decodeFile(this.request.path),0);
				this.cache.getBigBitmaps().put(this.request.url, bitmap);
			}else if(this.request.type.equals("small")){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inSampleSize = 2;
				// Bounds-only mode is turned off again before decoding, so a full bitmap is
				// decoded.
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(this.request.path, options);
				this.cache.getSmallBitmaps().put(this.request.url, bitmap);
			}
			((ImageView)this.request.view).setImageBitmap(bitmap);
			this.callback.onImageLoaded();
		}
	}
}
