package app.net.callback;

/** A running request, handed to ResponseCallback.onStart. */
public interface RequestHandle {
    void cancel();
}
