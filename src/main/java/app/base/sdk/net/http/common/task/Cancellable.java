package app.base.sdk.net.http.common.task;

/** Something that can be cancelled, and tells whether it was. */
public interface Cancellable {
    boolean isCancelled();

    void cancel();
}
