package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory to add identifying names and exception handling to threads.
 */
public class NamedThreadFactory implements ThreadFactory {

	private String threadName;

	public NamedThreadFactory(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public Thread newThread(Runnable r) {
		// Every thread from this factory gets the same name, so threads are not numbered or told
		// apart by name.
		Thread t = new Thread(r, threadName);

		t.setUncaughtExceptionHandler(new CrashHandler());

		return t;
	}
}
