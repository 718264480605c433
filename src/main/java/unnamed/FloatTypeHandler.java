/*
 * Maps Float values to and from a REAL database column, with SQL NULL cells read back as null.
 */
package unnamed;

import android.database.Cursor;

public class FloatTypeHandler implements ColumnConverter {
    @Override
    public Object toValues(Object obj) {
        Float value = (Float) obj;
        // The wrapValue result is discarded, and the Float itself is returned unchanged.
        this.wrapValue(value);
        return value;
    }

    public Float readFloat(Cursor cursor, int position) {
        // Checking isNull first keeps a NULL cell distinct from a stored number.
        return cursor.isNull(position) ? null : cursor.getFloat(position);
    }

    @Override
    public Object readRow(Cursor cursor, int position) {
        return readFloat(cursor, position);
    }

    @Override
    public ColumnType getSchema() {
        return ColumnType.REAL;
    }

    public Object wrapValue(Float value) {
        return value;
    }
}
