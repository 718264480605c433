package unnamed;

import android.database.Cursor;

public class BlobTypeHandler implements ColumnConverter<byte[]> {

	@Override
	public Object toValues(byte[] javaValue) {
		return toDatabaseBlob(javaValue);
	}

    /**
     * Reads a blob from the cursor.
     *
     * @param cursor the cursor to read from
     * @param columnIndex the column index
     * @return null if the column value is null, otherwise the blob.
     */
    public byte[] readBlob(Cursor cursor, int columnIndex) {
        // The isNull check keeps SQL NULL apart from an empty blob.
        return cursor.isNull(columnIndex)? null: cursor.getBlob(columnIndex);
    }

	@Override
	public byte[] readRow(Cursor cursor, int columnIndex) {
		return readBlob(cursor, columnIndex);
	}

	@Override
    public ColumnType getSchema() {
		return ColumnType.BLOB;
	}

	public Object toDatabaseBlob(byte[] javaValue) {
		// The array is stored as given; null passes through.
		return javaValue;
	}

}
