package unnamed;

import app.base.sdk.net.http.common.task.CancelException;

/**
 * Registers the TaskRunner of AppEnv: runWithResult runs a task on the calling thread through its
 * stages (start, compute, result; cancel or failure; always complete), runAsync on a pool.
 */
final class Bootstrap {
    private Bootstrap() {
    }

    static void init() {
        AppEnv.Registry.setSettings(new TaskRunner() {
            private final PriorityThreadPool pool = new PriorityThreadPool(false);

            @Override
            public <T> T runWithResult(TaskBase<T> task) {
                T result = null;
                try {
                    task.setState(TaskBase.TaskState.STARTED);
                    task.onStart();
                    result = task.compute();
                    task.setResult(result);
                    task.setState(TaskBase.TaskState.SUCCESS);
                    task.onResult(result);
                } catch (CancelException ce) {
                    task.setState(TaskBase.TaskState.CANCELLED);
                    task.onError(ce);
                    task.onCancelled();
                } catch (Throwable t) {
                    task.setState(TaskBase.TaskState.ERROR);
                    task.handleFailure(t, false);
                } finally {
                    task.onComplete();
                }
                return result;
            }

            @Override
            public void runAsync(Runnable runnable) {
                pool.execute(runnable);
            }
        });
    }
}
