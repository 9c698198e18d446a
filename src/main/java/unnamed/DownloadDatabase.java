/*
 * SQLiteOpenHelper for the download database, bound to one DataTable. insert and update take their
 * values from the table's toContentValues, while query and delete use only its table name. Each
 * operation fetches the database and locks on it for the call. The schema always comes from
 * DownloadInfoTable, and onUpgrade drops and recreates that table, losing its rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//定义对于下载信息的各项数据库操作
public final class DownloadDatabase extends SQLiteOpenHelper implements DbOperations{
	private static String databaseName = "mDatabase";
	private static int databaseVersion = 1;
	private DataTable table;
	private SQLiteDatabase database;
	public DownloadDatabase(Context context,DataTable table) {
		super(context, databaseName, null, databaseVersion);
		this.table = table;
	}
	//以下方法都是比较底层的数据库操作方法
	@Override
	public long insert() {
		// All columns come from the bound table's item, so writes need a table built with an item.
		database = getWritableDatabase();
		synchronized(database){
			return database.insert(table.getTableName(), "NULL_COLUMN", table.toContentValues());
		}
	}

	@Override
	public long update(String whereClause, String[] whereArgs) {
		database = getWritableDatabase();
		synchronized(database){
			return database.update(table.getTableName(), table.toContentValues(), whereClause, whereArgs);
		}
	}

	@Override
	public int delete(String whereClause, String[] whereArgs) {
		database = getWritableDatabase();
		synchronized(database){
			return database.delete(table.getTableName(), whereClause, whereArgs);
		}
	}

	@Override
	public void closeDatabase() {
		super.close();
	}
	@Override
	public Cursor query(String whereClause, String[] whereArgs) {
		database = getReadableDatabase();
		synchronized(database){
			// The cursor is returned open. The caller closes it before closeDatabase(), as
			// CacheScanThread does.
			return database.query(table.getTableName(), null, whereClause, whereArgs, null, null, null);
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists "+DownloadInfoTable.createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored download record before recreating the table.
		db.execSQL("drop table if exists "+DownloadInfoTable.tableName);
		db.execSQL("create table if not exists "+DownloadInfoTable.createTableSql);
	}

}
