/*
 * Stores java.sql.Date values in an INTEGER column as epoch milliseconds and rebuilds them when
 * rows are read; a null date or SQL NULL passes through as null in both directions.
 */
package unnamed;

import android.database.Cursor;

import java.sql.Date;

public class DateLongAdapter implements ColumnConverter {

    @Override
    public Object readRow(Cursor cursor, int i) {
        return readDate(cursor, i);
    }

    @Override
    public Object toValues(Object object) {
        return toLong((Date) object);
    }

    public Object toLong(Date value) {
        return value == null ? null : value.getTime();
    }

    public Date readDate(Cursor cursor, int i) {
        return cursor.isNull(i) ? null : new Date(cursor.getLong(i));
    }

    @Override
    public ColumnType getSchema() {
        return ColumnType.INTEGER;
    }
}
