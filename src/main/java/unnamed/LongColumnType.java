package unnamed;

import android.database.Cursor;

public class LongColumnType implements ColumnConverter {

    @Override
    public Object toValues(Object value) {
        Long longValue = (Long) value;
        toValue(longValue);
        return longValue;
    }

    @Override
    public Object readRow(Cursor cursor, int i) {
        return readLong(cursor, i);
    }

    public Long readLong(Cursor cursor, int columnIndex) {
        return !cursor.isNull(columnIndex) ? Long.valueOf(cursor.getLong(columnIndex)) : null;
    }

    @Override
    public ColumnType getSchema() {
        return ColumnType.INTEGER;
    }

    public Object toValue(Long value) {
        return value;
    }
}
