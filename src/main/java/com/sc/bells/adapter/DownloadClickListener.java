/*
 * Queues the tapped ringtone for download unless the local download table already holds its bell
 * id, then reports the outcome in a short toast.
 */
package com.sc.bells.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import unnamed.Bell;
import unnamed.CommonUtils;
import unnamed.DbOperations;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfoTable;
import unnamed.DownloadItem2;
import unnamed.DownloadManager;
import unnamed.AppCache;

final class DownloadClickListener implements View.OnClickListener {
	private BellListAdapter adapter;
	
	DownloadClickListener(BellListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		Bell bell = (Bell) v.getTag();
		//准备下载项
		final DownloadItem2 downloadItem = new DownloadItem2();
		downloadItem.name = bell.name;
		downloadItem.bellId = bell.bellId;
		// Sends the adapter's channel as the cn query parameter, so channel "abc" gives the bell
		// url followed by "?cn=abc".
		downloadItem.url = bell.url + "?cn=" + adapter.channel;
		// The file name is the bell name plus the url's extension: name "Rain" and a url ending in
		// "rain.mp3" give "Rain.mp3". The url must contain a '.', or substring(-1) throws.
		downloadItem.path = CommonUtils.getStoragePath(20481) + 
							toFileName(bell.name + bell.url.substring(bell.url.lastIndexOf(".")));
		downloadItem.taskState = 0;
		
		DownloadInfoTable table = new DownloadInfoTable(downloadItem);
		DbOperations db = new DownloadDatabase(adapter.context, table);
		Cursor cursor = db.query(DownloadInfoTable.bellIdColumn + "=?", new String[]{downloadItem.bellId});
		String message = "";
		// No matching row means the bell has not been downloaded yet. If enqueue returns false,
		// the toast says the item is already in the download list and no row is inserted.
		if (cursor == null || !cursor.moveToFirst()) {
			 if (DownloadManager.getInstance(adapter.context).enqueue(downloadItem)) {
				message = "已经添加到下载列表中";
				db.insert();
				AppCache.getInstance().dataChanged = true;
				AppCache.getInstance().getScannedTasks().add(downloadItem);
			} else {
				message = "已经存在下载列表中";
			}
		} else {
			message = "该铃声已下载";
		}
		Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
		if (cursor != null) {
			cursor.close();
		}
		db.closeDatabase();
	}
	
	/**
	 * Replaces '/', '\\' and NUL with '_', so "A/B" becomes "A_B" and the name cannot add a
	 * directory level to the path.
	 */
	private static String toFileName(String name) {
		return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
	}
}
