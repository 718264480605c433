/*
 * Holds a string key paired with any value. Equality and hashing use only the key, so two pairs
 * with the same key and different values are equal, and a HashSet keeps just one of them.
 */
package app.keyvalue;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns null for a null value rather than the text "null".
     */
    public String getValueText() {
        return value == null ? null : value.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyValue keyValue = (KeyValue) o;
        // Two null keys count as equal.
        return key != null ? key.equals(keyValue.key) : keyValue.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "KeyValue{" +
                "key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
