package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

import sdk.sms.core.base.common.storage.orm.annotation.Column;

/** Columns of an entity class: its fields (and its superclasses') that carry @Column. */
public final class ColumnParser {
    private ColumnParser() {
    }

    public static LinkedHashMap<String, ColumnInfo> parseColumns(Class<?> cls) {
        LinkedHashMap<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())
                        || columns.containsKey(column.name())) {
                    continue;
                }
                columns.put(column.name(), new ColumnInfo(cls, field, column));
            }
        }
        return columns;
    }
}
