/*
 * Stores Integer values in an INTEGER column: values being written pass through as the same boxed
 * object, and values being read come back as null for SQL NULL cells.
 */
package unnamed;

import android.database.Cursor;

/**
 * Column handler that maps integer values to "INTEGER" columns.
 *
 */
public class IntegerColumnHandler implements ColumnConverter<Integer> {
    @Override
    public Object toValues(Integer value) {
        return passThrough(value);
    }

    @Override
    public Integer readRow(Cursor cursor, int columnIndex) {
        // Checked before getInt so that a NULL cell reads back as null rather than as a number.
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        return cursor.getInt(columnIndex);
    }

    @Override
    public ColumnType getSchema() {
        return ColumnType.INTEGER;
    }

    public Object passThrough(Integer value) {
        return value;
    }
}
