/*
 * Gives each name one shared single-threaded scheduled executor. Every NamedExecutor built with
 * the same name therefore queues its work on the same thread in submission order.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NamedExecutor {

    /**
     * Executors keyed by name, shared by all instances; entries are never removed.
     */
    private static HashMap<String, ScheduledExecutorService> executors = new HashMap<>();

    private ScheduledExecutorService executor;

    public NamedExecutor(String executorName) {

        if (executors.containsKey(executorName)) {
            executor = executors.get(executorName);
        } else {
            // The thread name is the executor name plus "Thread", e.g. "db" becomes "dbThread".
            executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(executorName + "Thread"));
            executors.put(executorName, executor);
        }

    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public void executeDelayed(Runnable command, long delay) {
        // The delay is in milliseconds.
        executor.schedule(command, delay, TimeUnit.MILLISECONDS);
    }
}
