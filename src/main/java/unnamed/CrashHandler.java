package unnamed;

import android.util.Log;

import app.core.engine.net.client.config.DebugConfig;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The local log is written only in debug mode.
        if (DebugConfig.enabled) {
            /* this will show in android log console */
            Log.e(TAG, "uncaughtException: " + ex);
            ex.printStackTrace();
        }

        // Every uncaught exception reaches ExceptionSink, debug or not.
        ExceptionSink.handle(ex);
    }
}
