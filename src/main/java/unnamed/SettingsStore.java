/*
 * Unsynchronized in-memory string map. getLong parses the stored value and throws
 * NumberFormatException when the key is missing or the value is not a number.
 */
package unnamed;

import java.util.HashMap;

public final class SettingsStore {

    private HashMap<String, String> values = new HashMap<String, String>();

    public String get(String k) {
        return values.get(k);
    }

    public long getLong(String k) {
        return Long.valueOf(values.get(k));
    }

    public void put(String k, String v) {
        values.put(k, v);
    }
}
