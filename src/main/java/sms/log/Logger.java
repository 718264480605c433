package sms.log;

import android.util.Log;

import unnamed.BuildConfig;

/**
 * The SDK's debug log: static calls write to android.util.Log only when BuildConfig.supported;
 * an instance is a named logger that writes at the given priority.
 */
public class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void log(int priority, String tag, String msg, Throwable t) {
        if (!BuildConfig.supported)
            return;
        String text = t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
        Log.println(priority, tag, "[" + name + "] " + text);
    }

    public static void log(String tag, String msg) {
        if (BuildConfig.supported)
            Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (BuildConfig.supported)
            Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (BuildConfig.supported)
            Log.e(tag, String.valueOf(msg));
    }

    public static void trace(String tag) {
        if (BuildConfig.supported)
            Log.v(tag, "trace");
    }

    public static void enter(String tag) {
        if (BuildConfig.supported)
            Log.v(tag, "enter");
    }

    public static void exit(String tag) {
        if (BuildConfig.supported)
            Log.v(tag, "exit");
    }
}
