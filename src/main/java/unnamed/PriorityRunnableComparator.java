/*
 * Comparator that orders ConfigurableTask runnables by config ordinal, lowest first, and then
 * newest timestamp first; any pair that is not two ConfigurableTasks compares as equal.
 */
package unnamed;

import java.util.Comparator;

final class PriorityRunnableComparator implements Comparator<Runnable>
{
  public int compareTasks(Runnable runnable1, Runnable runnable2)
  {
	  if (((runnable1 instanceof ConfigurableTask)) && ((runnable2 instanceof ConfigurableTask))) {
		  ConfigurableTask task1 = (ConfigurableTask)runnable1;
		  ConfigurableTask task2 = (ConfigurableTask)runnable2;
		  int i = task1.config.ordinal() - task2.config.ordinal();
		  if (i == 0) {
			  // For the same config with timestamps 100 and 200, comparing the first with the
			  // second gives 200 − 100 = 100, which is positive, so the later task sorts first.
			  return (int)(task2.timestamp - task1.timestamp);
		  }
		  return i;
	  }
	  return 0;
  }
  
  @Override
  public int compare(Runnable runnable1, Runnable runnable2)
  {
    return compareTasks(runnable1, runnable2);
  }
}
