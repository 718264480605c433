package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class DottingStore
{
    private static SharedPreferences pref;

    static private void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        // apply() writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        editor.apply();
    }

    /**
     * The first Context seen opens the file and is cached for all later calls. The file is private
     * to the app.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences("txl.bat", Context.MODE_PRIVATE);
        }
        return pref;
    }

    private static long getLong2(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void setDottingTimestamp(Context context, long timestamp) {
        putLong(context, "dotting_timestamp", timestamp);
    }

    /**
     * Returns 0 when no timestamp was ever stored.
     */
    public static long getDottingTimestamp(Context context) {
        return getLong2(context, "dotting_timestamp", 0L);
    }
}
