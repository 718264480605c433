/*
 * Wraps android.util.Log so messages are written only when a build flag is set; otherwise every
 * call does nothing.
 */
package unnamed;


public class DebugLog {
    /**
     * Read once when the class loads, so the flag stays fixed for the whole run.
     */
    private static final boolean debugEnabled = BuildConfig.supported;

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * Also passes the throwable so its stack trace gets logged.
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
