package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

//任何一个对象需要进行数据库操作均应实现此接口
public interface DataTable {
	//返回需要操作的表名
	public String getTableName();
	//查询一条记录将其组装成下载信息对象
	public Object fromCursor(Cursor cursor);
	//将对于接口的一个实现对象转化为ContentValues用于与数据库操作
	public ContentValues toContentValues();
}
