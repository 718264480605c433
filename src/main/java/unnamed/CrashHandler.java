package unnamed;

import android.util.Log;


public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The local log is written only in debug mode.
        if (BuildConfig.supported) {
            /* this will show in android log console */
            Log.e(TAG, "uncaughtException: " + ex);
            ex.printStackTrace();
        }

        // Every uncaught exception is reported, debug or not.
        LogHelper.logError(ex);
    }
}
