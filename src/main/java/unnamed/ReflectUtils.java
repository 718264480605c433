package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers of the ORM. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** int or long, boxed or not: the types an auto-numbered id may have. */
    public static boolean isIntegral(Class<?> type) {
        return isIntType(type) || type == long.class || type == Long.class;
    }

    public static boolean isIntType(Class<?> type) {
        return type == int.class || type == Integer.class;
    }

    /** getX() (or isX() for boolean) returning the field's type; null if the class has none. */
    public static Method findGetter(Class<?> cls, Field field) {
        String name = capitalize(field.getName());
        Method m = findMethod(cls, "get" + name);
        if (m == null && (field.getType() == boolean.class || field.getType() == Boolean.class)) {
            m = findMethod(cls, "is" + name);
        }
        return m != null && m.getReturnType() == field.getType() ? m : null;
    }

    /** setX(type of the field); null if the class has none. */
    public static Method findSetter(Class<?> cls, Field field) {
        return findMethod(cls, "set" + capitalize(field.getName()), field.getType());
    }

    /** The value as the database stores it (Boolean as 1/0, Date as millis, ...); null stays null. */
    @SuppressWarnings("unchecked")
    public static Object serialize(Object value) {
        if (value == null) {
            return null;
        }
        ColumnConverter converter = ConverterFactory.getConverter(value.getClass());
        return converter != null ? converter.toValues(value) : value.toString();
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        try {
            return cls.getDeclaredMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
