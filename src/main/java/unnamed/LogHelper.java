/*
 * Static shortcuts that forward a throwable or a message to the ErrorReporter singleton.
 */
package unnamed;

public class LogHelper
{
  public static void logError(Throwable throwable)
  {
    ErrorReporter.getInstance().reportThrowable(throwable);
  }
  
  public static void logMessage(String message)
  {
    ErrorReporter.getInstance().reportMessage(message);
  }
}
