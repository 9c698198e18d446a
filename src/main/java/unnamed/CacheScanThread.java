/*
 * Background thread that reconciles stored download records with the files actually present in the
 * storage directory. It collects the directory's absolute file paths, reads every row of the
 * download table, keeps rows whose path matches a file and deletes the rest. It then publishes the
 * kept list to AppCache and notifies the handler. AppCache.scanning stays true while rows are
 * read, and clearing it elsewhere ends the loop early.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class CacheScanThread extends Thread{
	private Context context;
	private Vector<DownloadItem2> results;
	private Handler handler;
	public CacheScanThread(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	@Override
	public void run() {
		super.run();
		// Without mounted external storage there is nothing to scan.
		String storagePath = CommonUtils.getStoragePath(20481);
		if(storagePath == null){
			return;
		}
		File storageFiles = new File(storagePath);
		if(storageFiles.exists()){
			File[] files = storageFiles.listFiles();
			List<String> fileNames = new ArrayList<String>();
			int length = files.length;
			for(int i = 0;i<length;i++){
				fileNames.add(files[i].getAbsolutePath());
			} 
			results = new Vector<DownloadItem2>();
			if(fileNames.size() > 0){
				AppCache. getInstance().scanning = true;
				DataTable table = new DownloadInfoTable();//扫描缓存时就直接重数据库中读取出应有的一份缓存结果
				DbOperations operations = new DownloadDatabase(context, table);
				Cursor cursor = operations.query(null, null);
				DownloadItem2 info;
				// When scanning is cleared from another thread, the loop stops and the rows read
				// so far are still published.
				while(cursor != null && cursor.moveToNext() && AppCache.getInstance().scanning){
					info = (DownloadItem2)table.fromCursor(cursor);
					// Matching compares exact absolute path strings. A row whose file is gone is
					// deleted by its bell id.
					if(fileNames.contains(info.path)){
						results.add(info);
					}else{
						operations.delete(DownloadInfoTable.bellIdColumn+"=?", new String[]{info.bellId});
					}
				}
				if(cursor != null){
					cursor.close();
				}
				operations.closeDatabase();
			}
			
			// This is published even when the directory holds no files, in which case the list is
			// empty.
			AppCache.getInstance().setScannedTasks(results);
			if(handler != null){
				handler.sendEmptyMessage(4097);
			}
			
			//上面扫描缓存是一定是扫描完了所以在这里可以去掉标志了
			AppCache.getInstance().scanning = false;
			AppCache.getInstance().dataChanged = false;
		}else{
			// A missing directory is created. In that case nothing is published and the handler
			// gets no message in this run.
			storageFiles.mkdirs();
		}
	}
}
