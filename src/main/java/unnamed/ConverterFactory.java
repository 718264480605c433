package unnamed;

import android.database.Cursor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Column converter for each field type the ORM stores; null for any other type. */
public final class ConverterFactory {
    private static final Map<Class<?>, ColumnConverter> CONVERTERS = new HashMap<Class<?>, ColumnConverter>();

    static {
        put(new BooleanTypeHandler(), boolean.class, Boolean.class);
        put(new ByteColumnAdapter(), byte.class, Byte.class);
        put(new CharacterTypeHandler(), char.class, Character.class);
        put(new DoubleTypeHandler(), double.class, Double.class);
        put(new FloatTypeHandler(), float.class, Float.class);
        put(new IntegerColumnHandler(), int.class, Integer.class);
        put(new LongColumnType(), long.class, Long.class);
        put(new BlobTypeHandler(), byte[].class);
        put(new DateLongAdapter(), java.sql.Date.class);
        put(new DateConverter(), Date.class);
        put(new StringConverter(), String.class);
    }

    private ConverterFactory() {
    }

    public static ColumnConverter getConverter(Class<?> type) {
        return CONVERTERS.get(type);
    }

    private static void put(ColumnConverter converter, Class<?>... types) {
        for (Class<?> type : types) {
            CONVERTERS.put(type, converter);
        }
    }

    /** TEXT column read and written as is. */
    static final class StringConverter implements ColumnConverter<String> {
        @Override
        public ColumnType getSchema() {
            return ColumnType.TEXT;
        }

        @Override
        public String readRow(Cursor cursor, int i) {
            return cursor.isNull(i) ? null : cursor.getString(i);
        }

        @Override
        public Object toValues(String value) {
            return value;
        }
    }

    /** java.util.Date as epoch milliseconds in an INTEGER column. */
    static final class DateConverter implements ColumnConverter<Date> {
        @Override
        public ColumnType getSchema() {
            return ColumnType.INTEGER;
        }

        @Override
        public Date readRow(Cursor cursor, int i) {
            return cursor.isNull(i) ? null : new Date(cursor.getLong(i));
        }

        @Override
        public Object toValues(Date value) {
            return value == null ? null : value.getTime();
        }
    }
}
