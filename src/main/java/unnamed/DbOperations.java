/*
 * Table access contract: update, delete and query take an SQL where clause whose ? placeholders
 * are filled from whereArgs.
 */
package unnamed;

import android.database.Cursor;

//数据库操作接口
public interface DbOperations {
	public long insert();
	public long update(String whereClause, String[] whereArgs);
	public int delete(String whereClause, String[] whereArgs);
	public void closeDatabase();
	public Cursor query(String whereClause, String[] whereArgs);
}
