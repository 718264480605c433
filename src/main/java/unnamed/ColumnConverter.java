/*
 * Maps one column's values between Cursor reads and objects to store.
 */
package unnamed;

import android.database.Cursor;

public interface ColumnConverter<T> {
    ColumnType getSchema();

    T readRow(Cursor cursor, int i);

    Object toValues(T t);
}
