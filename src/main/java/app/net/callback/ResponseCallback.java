package app.net.callback;

import java.lang.reflect.Type;

/** Result type and lifecycle of one request. */
public interface ResponseCallback<T> {
    Type getType();

    void onStart(RequestHandle request);

    void onSuccess(T result);

    void onError(Throwable ex, boolean isOnCallback);

    void onFinish();
}
