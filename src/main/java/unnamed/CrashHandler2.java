/*
 * Handles uncaught exceptions by logging the message, printing the stack trace and passing the
 * throwable to LogHelper.logError.
 */
package unnamed;

public class CrashHandler2 implements
		java.lang.Thread.UncaughtExceptionHandler {
	private static final String TAG=CrashHandler2.class.getSimpleName();
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ErrorLog.error(TAG, "uncaughtException: "+ex);
		ex.printStackTrace();
		LogHelper.logError(ex);
	}
}
