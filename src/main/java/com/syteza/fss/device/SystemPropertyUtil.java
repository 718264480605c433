package com.syteza.fss.device;

/**
 * Reads Android system properties through android.os.SystemProperties, which apps can only reach
 * by reflection.
 */
public class SystemPropertyUtil {

    /**
     * Returns def when the property is unset, or when the lookup fails in any way.
     */
    public static String getProperty(String key, String def) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }
}
