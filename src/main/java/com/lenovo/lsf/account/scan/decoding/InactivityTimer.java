package com.lenovo.lsf.account.scan.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after it has been idle (no decoded code) for five minutes.
 */
public final class InactivityTimer {
    private static final long IDLE_MILLIS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** Starts the idle time again. */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, IDLE_MILLIS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
