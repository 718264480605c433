/*
 * Maps a Boolean entity field to an INTEGER SQLite column and back: writing turns true/false into
 * 1/0 and null into null, and reading returns null for a SQL NULL.
 */
package unnamed;

import android.database.Cursor;

public class BooleanTypeHandler implements ColumnConverter {
    @Override
    public Object toValues(Object value) {
        return this.toInteger((Boolean)value);
    }

    public Boolean readBoolean(Cursor cursor, int index) {
        if(cursor.isNull(index)) {
            return null;
        } else {
            int intValue = cursor.getInt(index);
            // Only a stored 1 reads as true, so any other number, such as 2 or -1, reads back as
            // false.
            return Boolean.valueOf(intValue == 1);
        }
    }

    @Override
    public Object readRow(Cursor cursor, int columnIndex) {
        return this.readBoolean(cursor, columnIndex);
    }

    public Object toInteger(Boolean value) {
        return value == null?null:Integer.valueOf(value.booleanValue()?1:0);
    }

    @Override
    public ColumnType getSchema() {
        return ColumnType.INTEGER;
    }
}
