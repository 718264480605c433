/*
 * Wraps org.json lookups so that callers get a default instead of an exception: null for objects
 * and arrays, an empty string for strings, and -1 for numbers. Each field getter returns the
 * default when the parent is null, the name is missing or maps to JSON null, or the value has the
 * wrong type; parse and type failures are printed as stack traces.
 */
package com.syteza.sync.msg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * <p/>
     * 注：如果解析失败返回null
     *
     * @param jsonString
     *            Json字符串
     *
     * @return JSONObject JSONObject对象
     */
    public static JSONObject getJsonObject(String jsonString) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static JSONObject getJsonObject(JSONObject json, String name) {
        if (null == json) {
            return null;
        }

        JSONObject obj = null;

        try {
            if (json.isNull(name)) {
                return null;
            }

            if (!json.has(name)) {
                return null;
            }

            // A value that exists but is not an object, such as a string, throws and leaves obj
            // null.
            obj = json.getJSONObject(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        if (null == array) {
            return null;
        }

        JSONObject obj = null;

        try {
            // An index out of range, or a JSON null at that index, returns null here.
            if (array.isNull(index)) {
                return null;
            }
            obj = array.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static JSONArray getJSONArray(JSONObject json, String name) {
        if (null == json) {
            return null;
        }

        JSONArray array = null;

        try {
            if (json.isNull(name)) {
                return null;
            }

            if (!json.has(name)) {
                return null;
            }

            array = json.getJSONArray(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    public static String getString(JSONObject json, String name) {
        if (null == json) {
            return "";
        }

        String value = "";

        try {
            if (json.isNull(name)) {
                return "";
            }

            if (!json.has(name)) {
                return "";
            }

            // A number or boolean value is returned as its text, for example 5 as "5".
            value = json.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getInt(JSONObject json, String name) {
        if (null == json) {
            return -1;
        }

        // -1 is also the result for absent or bad fields, so a stored -1 cannot be told apart from
        // a missing one.
        int value = -1;

        try {
            if (json.isNull(name)) {
                return -1;
            }

            if (!json.has(name)) {
                return -1;
            }

            // A numeric string such as "12" is coerced to 12; text that is not a number throws and
            // leaves -1.
            value = json.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static long getLong(JSONObject json, String name) {
        if (null == json) {
            return -1;
        }

        long value = -1;

        try {
            if (json.isNull(name)) {
                return -1;
            }

            if (!json.has(name)) {
                return -1;
            }

            // Same -1 convention as getInt; a double such as 3.9 is truncated to 3.
            value = json.getLong(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }
}
