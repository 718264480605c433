/*
 * Declares storage operations that insert ContentValues rows, update and delete by selection with
 * positional arguments, and query into a Cursor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 内容存储接口，封装插入、更新、删除和查询操作
 */
public interface ContentStore {

    boolean insert(ContentValues contentValues);

    int update2(ContentValues values, String selection, String[] selectionArgs);

    int delete2(String selection, String[] selectionArgs);

    Cursor query2(String[] columns, String selection, String[] selectionArgs, String sortOrder);

}
