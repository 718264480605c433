/*
 * Thread factory that gives every thread it creates the same fixed name and a shared
 * uncaught-exception handler.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory4 implements ThreadFactory {
    private String threadName;
    private Thread.UncaughtExceptionHandler exceptionHandler;

    public NamedThreadFactory4(String name) {
        this.threadName = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.threadName);
        // Created lazily on the first thread and reused for all later ones.
        if (this.exceptionHandler == null) {
            this.exceptionHandler = new CrashHandler2();
        }
        thread.setUncaughtExceptionHandler(this.exceptionHandler);
        return thread;
    }
}
