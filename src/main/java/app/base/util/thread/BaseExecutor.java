package app.base.util.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Base of the named executors: the executor in use, and the ones shared by name. */
public abstract class BaseExecutor {
    protected static final Map<String, ExecutorService> executorCache = new HashMap<String, ExecutorService>();

    protected Executor executor;
}
