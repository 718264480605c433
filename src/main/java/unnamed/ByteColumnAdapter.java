/*
 * Maps a nullable Byte to and from an INTEGER column: SQL NULL reads as null and writing passes
 * the Byte through unchanged.
 */
package unnamed;

import android.database.Cursor;

public class ByteColumnAdapter implements ColumnConverter {
    public Byte readByte(Cursor cursor, int offset) {
        if (cursor.isNull(offset)) {
            return null;
        }
        // The int is narrowed to its low 8 bits, so a stored 300 reads back as 44.
        return Byte.valueOf((byte) cursor.getInt(offset));
    }

    @Override // unnamed.ColumnConverter
    public Object readRow(Cursor cursor, int offset) {
        return readByte(cursor, offset);
    }

    @Override // unnamed.ColumnConverter
    public Object toValues(Object value) {
        return toValues((Byte) value);
    }

    @Override // unnamed.ColumnConverter
    public ColumnType getSchema() {
        return ColumnType.INTEGER;
    }

    public Object toValues(Byte value) {
        return value;
    }
}
