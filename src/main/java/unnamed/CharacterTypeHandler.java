package unnamed;

import android.database.Cursor;

/**
 * Stores a Character as its integer code in an INTEGER column, for example 'A' as 65. Null maps to
 * SQL NULL in both directions.
 */
public class CharacterTypeHandler implements ColumnConverter {

    @Override
    public ColumnType getSchema() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object readRow(Cursor cursor, int columnIndex) {
        return readCharacter(cursor, columnIndex);
    }

    @Override
    public Object toValues(Object object) {
        // The value must be a Character or null. Any other type throws ClassCastException.
        return toInteger((Character) object);
    }

    public Character readCharacter(Cursor cursor, int columnIndex) {
        // NULL is checked first so that a NULL column reads back as null, not as a char made from
        // getInt.
        return cursor.isNull(columnIndex) ? null : (char) cursor.getInt(columnIndex);
    }

    public Object toInteger(Character character) {
        return (character == null) ? null : (int) character;
    }
}
