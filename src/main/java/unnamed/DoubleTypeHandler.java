package unnamed;

import android.database.Cursor;

public class DoubleTypeHandler implements ColumnConverter {
    @Override
    public Object toValues(Object value) {
        // A non-Double value throws ClassCastException; null passes through.
        Double result = (Double) value;
        asDouble(result);
        return result;
    }

    public Double readDouble(Cursor cursor, int column) {
        Double result = null;
        // SQL NULL maps to null instead of the 0.0 getDouble would give.
        if (!cursor.isNull(column)) {
            result = Double.valueOf(cursor.getDouble(column));
        }
        return result;
    }

    @Override
    public Object readRow(Cursor cursor, int column) {
        return readDouble(cursor, column);
    }

    @Override
    public ColumnType getSchema() {
        return ColumnType.REAL;
    }

    public Object asDouble(Double value) {
        return value;
    }
}
