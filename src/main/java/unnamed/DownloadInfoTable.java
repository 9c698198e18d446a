/*
 * Maps a DownloadItem2 to and from rows of the downloadInfo table. The column names are static and
 * shared with callers that build where clauses, such as bellIdColumn. The constructor that takes
 * an item serves writes, because toContentValues reads that item. The no-argument one serves
 * fromCursor, which builds a new item for each row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public final class DownloadInfoTable implements DataTable{
	private DownloadItem2 info;
	public static String tableName = "downloadInfo";
	
	//定义表中的列字段
	private static String bellNameColumn = "bell_name";
	public static String bellIdColumn = "bell_id";
	private static String downloadUrlColumn = "download_url";
	public static String pathColumn = "path";
	private static String taskStateColumn = "task_state";
	private static String sumSizeColumn = "sum_size";
	private static String downloadSizeColumn = "download_size";
	private static String fileMd5Column = "file_md5";
	/**
	 * Holds only the table name and column list. DownloadDatabase prefixes it with "create table
	 * if not exists". _id autoincrements and is never set by toContentValues.
	 */
	public static String createTableSql = tableName+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
											bellNameColumn+" VARCHAR,"+
											bellIdColumn+" VARCHAR,"+
											downloadUrlColumn+" VARCHAR,"+
											pathColumn+" VARCHAR,"+
											taskStateColumn+" INTEGER,"+
											fileMd5Column+" VARCHAR,"+
											sumSizeColumn+" INTEGER,"+//文件总大小bytes为单位
											downloadSizeColumn+" INTEGER)";//文件已下载的大小bytes为单位
	public DownloadInfoTable(DownloadItem2 info){
		this.info = info;
	}
	/**
	 * Used for reads only: toContentValues needs the item that the other constructor sets.
	 */
	public DownloadInfoTable(){}
	//从一条数据库记录中得到下载信息对象的方法，该方法在数据库操作中被调用
	@Override
	public Object fromCursor(Cursor cursor) {
		// Each call reads the cursor's current row, finding each column by name, and returns a new
		// item.
		DownloadItem2 item = new DownloadItem2();
		item.name = cursor.getString(cursor.getColumnIndex(bellNameColumn));
		item.bellId = cursor.getString(cursor.getColumnIndex(bellIdColumn));
		item.url = cursor.getString(cursor.getColumnIndex(downloadUrlColumn));
		item.path = cursor.getString(cursor.getColumnIndex(pathColumn));
		item.taskState = cursor.getInt(cursor.getColumnIndex(taskStateColumn));
		item.fileMd5 = cursor.getString(cursor.getColumnIndex(fileMd5Column));
		// Sizes are read as int, so a stored size must fit in int range.
		item.sumSize = cursor.getInt(cursor.getColumnIndex(sumSizeColumn));
		item.downloadSize = cursor.getInt(cursor.getColumnIndex(downloadSizeColumn));
		return item;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(bellNameColumn, info.name);
		values.put(bellIdColumn, info.bellId);
		values.put(downloadUrlColumn, info.url);
		values.put(pathColumn, info.path);
		// Every column except _id is written, so an update rewrites the whole record for the
		// matching bell id.
		values.put(taskStateColumn, info.taskState);
		values.put(fileMd5Column, info.fileMd5);
		values.put(sumSizeColumn, info.sumSize);
		values.put(downloadSizeColumn, info.downloadSize);
		return values;
	}

}
