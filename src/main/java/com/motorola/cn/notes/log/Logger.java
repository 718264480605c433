/*
 * Filters log output by a bitmask chosen once from Build.TYPE in the static initializer, and
 * writes every accepted message under the tag Notes as the caller's tag, " :: ", then the message.
 */
package com.motorola.cn.notes.log;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.Executors;

public class Logger {

    private static int logLevel = 0;
    /**
     * Each level is one bit, so logLevel can enable any combination and each method tests only its
     * own bit.
     */
    private static final int Log_verbose = 1 << 0;
    private static final int Log_debug = 1 << 1;
    private static final int Log_info = 1 << 2;
    private static final int Log_warn = 1 << 3;
    private static final int Log_error = 1 << 4;

    static {
        Executors.newSingleThreadExecutor();
        // eng and userdebug enable all five bits; user keeps info, warn and error (4 | 8 | 16 =
        // 28); any other type is logged as an error and gets all bits like a debug build.
        switch (Build.TYPE) {
            case "eng":
            case "userdebug":
                logLevel = Log_verbose | Log_debug | Log_info | Log_warn | Log_error;
                break;
            case "user":
                logLevel = Log_info | Log_warn | Log_error; // user build
                break;
            default:
                Log.e("Notes", "unknown build type, type = " + Build.TYPE);
                logLevel = Log_verbose | Log_debug | Log_info | Log_warn | Log_error;
                break;
        }
    }

    public static void verbose(final String tag, final String msg) {
        if ((logLevel & Log_verbose) != 0) {
            Log.v("Notes", tag + " :: " + msg);
        }
    }

    public static void debug(final String tag, final String msg) {
        if ((logLevel & Log_debug) != 0) {
            Log.d("Notes", tag + " :: " + msg);
        }
    }

    public static void info(final String tag, final String msg) {
        if ((logLevel & Log_info) != 0) {
            Log.i("Notes", tag + " :: " + msg);
        }
    }

    public static void warn(final String tag, final String msg) {
        if ((logLevel & Log_warn) != 0) {
            Log.w("Notes", tag + " :: " + msg);
        }
    }

    public static void error(final String tag, final String msg) {
        if ((logLevel & Log_error) != 0) {
            Log.e("Notes", tag + " :: " + msg);
        }
    }

    /**
     * True only when the mask is exactly 28, the value set for user builds; unknown types get all
     * bits and so return false.
     */
    public static boolean isUserBuild() {
        return logLevel == (Log_info | Log_warn | Log_error);
    }

}
