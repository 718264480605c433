/*
 * Uncaught-exception handler that logs the throwable to logcat and stderr. When a Refreshable with
 * a non-empty title is attached, it then logs that title and calls its refresh before passing the
 * throwable to LogHelper.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public class CrashReporter extends CrashHandler2 {
    private static final String TAG = CrashReporter.class.getSimpleName();
    public Refreshable callback;

    public CrashReporter() {
        this.callback = null;
    }

    public CrashReporter(Refreshable refreshable) {
        this.callback = null;
        this.callback = refreshable;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "uncaughtException: " + e);
        e.printStackTrace();
        if (this.callback != null && !TextUtils.isEmpty(this.callback.getTitle())) {
            LogHelper.logMessage(this.callback.getTitle());
            this.callback.refresh();
        }
        LogHelper.logError(e);
    }
}
