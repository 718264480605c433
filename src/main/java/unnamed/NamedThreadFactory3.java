/*
 * Thread factory that gives every thread the configured name and installs a CrashReporter as its
 * uncaught-exception handler, wrapping the stored Refreshable when one is set.
 */
package unnamed;

public class NamedThreadFactory3
  extends NamedThreadFactory4
{
  private Refreshable exceptionHandler2;
  private String threadName2;
  
  public NamedThreadFactory3(String threadName, Refreshable handler)
  {
    super(threadName);
    // A copy of the name is kept here because newThread builds threads directly instead of going
    // through the parent.
    this.threadName2 = threadName;
    setExceptionHandler(handler);
  }
  
  public void setExceptionHandler(Refreshable handler)
  {
    this.exceptionHandler2 = handler;
  }
  
  @Override
  public Thread newThread(Runnable runnable)
  {
    // Every thread from this factory gets the same name, with no counter appended.
    Thread thread = new Thread(runnable, this.threadName2);
    if (this.exceptionHandler2 != null) {
      thread.setUncaughtExceptionHandler(new CrashReporter(this.exceptionHandler2));
    } else {
      thread.setUncaughtExceptionHandler(new CrashReporter());
    }
    return thread;
  }
}
