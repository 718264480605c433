/*
 * Runs callables on a single-thread executor that is shared by name across instances, and waits
 * for each result up to a timeout. The first instance for a name builds the executor with a thread
 * factory made from that name and its Refreshable. Later instances with the same name reuse it and
 * ignore their own Refreshable. Interruption, task failure and timeout are each logged, along with
 * the Refreshable's title if present, and the call returns null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimedExecutor {

	private static HashMap<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

	private ExecutorService executor;

	public TimedExecutor(String name, Refreshable refreshable) {
		// Locking the shared map makes lookup and insert atomic, so one name never gets two
		// executors.
		synchronized (executors) {
			if (executors.containsKey(name)) {
				executor = executors.get(name);
			} else {
				NamedThreadFactory3 threadFactory = new NamedThreadFactory3(name
						+ "Thread", refreshable);
				executor = Executors.newSingleThreadExecutor(threadFactory);
				executors.put(name, executor);
			}
		}
	}

	public <Result> Result runWithTimeout(Callable<Result> callable,
			long timeout, Refreshable refreshable) {
		
		String title = null;
		if (refreshable != null) {
			title = refreshable.getTitle();
		}
		
		Result result = null;
		Future<Result> future = executor.submit(callable);
		try {
			// A timed-out task is not cancelled and keeps the shared thread busy, so later tasks
			// under the same name queue behind it.
			result = future.get(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up the stack still sees the
			// interruption.
			Thread.currentThread().interrupt();
			e.printStackTrace();
			LogHelper.logError(e);
			if (!TextUtils.isEmpty(title)) {
				LogHelper.logMessage(title);
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
			LogHelper.logError(e);
			if (!TextUtils.isEmpty(title)) {
				LogHelper.logMessage(title);
			}
		} catch (TimeoutException e) {
			e.printStackTrace();
			LogHelper.logError(e);
			if (!TextUtils.isEmpty(title)) {
				LogHelper.logMessage(title);
			}
		}

		return result;
	}
}
