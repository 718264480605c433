/*
 * Base for a cancellable task that computes a ResultType, tracks a TaskState, and reports
 * progress, errors and cancellation through hook methods. Cancellation can come from cancel() or
 * from an outer Cancellable given to the constructor, and isCancelled checks both. Notifications
 * go to the listener field when it is non-null. Otherwise they go to the task's own hooks, but
 * only when the task is itself a ParseWorker.
 */
package unnamed;

import app.base.sdk.net.http.common.task.CancelException;
import app.base.sdk.net.http.common.task.Cancellable;

public abstract class TaskBase<ResultType> implements Cancellable {
    /**
     * Task状态
     */
    public static enum TaskState {
        /**
         * Codes rise as the lifecycle advances, and isFinished relies on SUCCESS, CANCELLED and
         * ERROR all having codes above STARTED.
         */
        IDLE(0), WAITING(1), STARTED(2), SUCCESS(3), CANCELLED(4), ERROR(5);
        private final int code;

        private TaskState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private ParseWorker listener = null;

    private ResultType result;

    /**
     * volatile so that writes made on one thread are seen by isCancelled and isFinished on another
     * thread without locking.
     */
    private volatile TaskState state = TaskState.IDLE;

    private volatile boolean cancelled = false;

    private final Cancellable canceller;

    public TaskBase(Cancellable canceller) {
        this.canceller = canceller;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled || state == TaskState.CANCELLED
                || (canceller != null && canceller.isCancelled());
    }

    protected final void publishProgress(int what, Object... params) {
        if (listener != null) {
            listener.onProgress(what, params);
        } else if (this instanceof ParseWorker) {
            onProgress(what, params);
        }
    }


    /**
     * Task已结束，包括成功、取消和出错
     */
    public final boolean isFinished() {
        // True for SUCCESS (3), CANCELLED (4) and ERROR (5); false for IDLE, WAITING and STARTED.
        return state.getCode() > TaskState.STARTED.getCode();
    }

    public final ResultType getResult() {
        return result;
    }

    void setState(TaskState state) {
        this.state = state;
    }

    /**
     * Synchronized and guarded by the cancelled flag, so its hooks run at most once. onCancelling
     * runs first, then the outer canceller is cancelled if it is not already. onError and then
     * onCancelled fire only for a waiting task, or for a started one whose shouldInterruptOnCancel
     * returns true.
     */
    @Override
    public final synchronized void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        onCancelling();
        if (canceller != null && !canceller.isCancelled()) {
            canceller.cancel();
        }
        if (state == TaskState.WAITING
                || (state == TaskState.STARTED && shouldInterruptOnCancel())) {
            if (listener != null) {
                listener.onError(new CancelException("cancelled by user"));
                listener.onCancelled();
            } else if (this instanceof ParseWorker) {
                onError(new CancelException("cancelled by user"));
                onCancelled();
            }
        }
    }

    final void setResult(ResultType result) {
        this.result = result;
    }

    /**
     * 是否在外部取消时，即使已经started，依然调用onCancelled<br/>
     * Task可覆盖此方法定制自己的策略，默认false
     */
    protected boolean shouldInterruptOnCancel() {
        return false;
    }

    /**
     * 在Task被外部取消时回调
     */
    protected void onCancelling() {
    }

    protected abstract void onProgress(int what, Object... params);

    protected abstract void onError(final CancelException ce);

    protected abstract void onResult(ResultType data);

    protected abstract void handleFailure(Throwable e, boolean hasMore);

    protected abstract ResultType compute();

    protected abstract void onStart();

    protected abstract void onComplete();

    protected abstract void onCancelled();

    public abstract WindowLayer getRequest();

}
