/*
 * Static helper that sends tagged error-level messages to one Logger, which is created when the
 * class loads.
 */
package unnamed;

import android.util.Log;

import sms.log.Logger;

public class ErrorLog {
    private static Logger logger;

    static {
        logger = new Logger("AppLog");
    }

    private ErrorLog() {
    }

    public static void error(String tag, String msg) {
        // No throwable is passed, so only the tag and the message are recorded.
        logger.log(Log.ERROR, tag, msg, null);
    }
}
