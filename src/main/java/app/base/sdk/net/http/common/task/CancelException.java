package app.base.sdk.net.http.common.task;

/** Thrown to stop a task that was cancelled. */
public class CancelException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CancelException(String message) {
        super(message);
    }
}
