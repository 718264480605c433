package com.lenovo.lsf.lenovoid.util;

import android.util.Log;

/**
 * The account SDK's log. Debug lines are written only while debugEnabled is set.
 */
public class Logger {
    public static boolean debugEnabled = false;

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
