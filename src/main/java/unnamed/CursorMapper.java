/*
 * Turns the cursor's current row into either an entity filled through its table metadata or a
 * SettingsStore of column name to string value. Neither method moves the cursor, so the caller
 * must position it on a row first.
 */
package unnamed;

import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public final class CursorMapper {
    public static <T> T fillEntity(EntityTable<T> meta, Cursor cursor) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Object entity = meta.newInstance();
        HashMap<String, ColumnInfo> fieldConfigMap = meta.getColumns();

        for(int i = 0; i < cursor.getColumnCount(); ++i) {
            String key = cursor.getColumnName(i);
            ColumnInfo fieldConfig = fieldConfigMap.get(key);
            // A column with no matching ColumnInfo, such as an alias or a joined extra, is
            // skipped, and the matching entity field keeps its constructor default.
            if (fieldConfig != null) {
                fieldConfig.readFromCursor(entity, cursor, i);
            }
        }

        return (T) entity;
    }

    public static SettingsStore toRowMap(Cursor cursor) {
        SettingsStore map = new SettingsStore();

        for(int i = 0; i < cursor.getColumnCount(); ++i) {
            String name = cursor.getColumnName(i);
            // Every column is read with getString, so numeric columns arrive as their text form.
            String value = cursor.getString(i);
            map.put(name, value);
        }

        return map;
    }
}
