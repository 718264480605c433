package unnamed;

import app.base.sdk.net.http.common.task.CancelException;

/**
 * Runs a task on the shared PriorityThreadPool (at the task's WindowLayer) and passes each stage
 * on to it: start, result, cancel, error, completion. compute() only queues the run, so the
 * result reaches the task's own onResult.
 */
class ParseWorker<ResultType> extends TaskBase<ResultType> {
    private static final PriorityThreadPool POOL = new PriorityThreadPool(true);

    volatile boolean stopped;
    final TaskBase<ResultType> job;

    ParseWorker(TaskBase<ResultType> job) {
        super(job);
        this.job = job;
    }

    void prepare() {
        job.setState(TaskState.STARTED);
        job.onStart();
    }

    void processResult(Object result) {
        job.setState(TaskState.SUCCESS);
    }

    @SuppressWarnings("unchecked")
    void publishResult(Object result) {
        job.onResult((ResultType) result);
    }

    void onCancelled(CancelException e) {
        job.setState(TaskState.CANCELLED);
        job.onError(e);
        job.onCancelled();
    }

    void onError(Throwable e, boolean hasMore) {
        job.setState(TaskState.ERROR);
        job.handleFailure(e, hasMore);
    }

    void finish() {
        job.onComplete();
    }

    @Override
    protected ResultType compute() {
        job.setState(TaskState.WAITING);
        POOL.execute(new ConfigurableTask(getRequest(), new InitTask2(this)));
        return null;
    }

    @Override
    protected void onProgress(int what, Object... params) {
        job.onProgress(what, params);
    }

    @Override
    protected void onError(CancelException ce) {
        job.onError(ce);
    }

    @Override
    protected void onResult(ResultType data) {
    }

    @Override
    protected void handleFailure(Throwable e, boolean hasMore) {
        onError(e, hasMore);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void onCancelled() {
        stopped = true;
        job.onCancelled();
    }

    @Override
    public WindowLayer getRequest() {
        return job.getRequest();
    }
}
