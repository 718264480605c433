/*
 * Shares one single-threaded scheduled executor per name through the inherited executorCache, so
 * every instance created with the same name posts to the same thread.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.base.util.thread.BaseExecutor;

public class NamedScheduledExecutor extends BaseExecutor {
    public NamedScheduledExecutor(String name) {
        if (executorCache.containsKey(name)) {
            executor = executorCache.get(name);
        } else {
            ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(
                    new NamedThreadFactory4(name+"Thread"));
            executor = service;
            executorCache.put(name, service);
        }
    }

    public void scheduleDelayed(Runnable task, long delayMillis) {
        // Tasks are silently dropped if the cached executor for this name is not a
        // ScheduledExecutorService.
        if (executor instanceof ScheduledExecutorService) {
            ((ScheduledExecutorService)executor).schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
