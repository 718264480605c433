/*
 * Callback contract for a network request's lifecycle. onStart and onFinish receive the request
 * settings, the other events receive a ResponseReader, and onError also gets a forceCancel flag.
 */
package unnamed;

import app.net.request.CharsetSetting;
import app.response.ResponseReader;

public interface TaskListener {
    void onStart(CharsetSetting charsetSetting);

    void onSuccess(ResponseReader responseReader);

    void onSuccess(ResponseReader responseReader, Object obj);

    void onError(ResponseReader responseReader, Throwable thrown, boolean forceCancel);

    void onFinish(CharsetSetting charsetSetting);

    void onCancel(ResponseReader responseReader);

    void onProgress(ResponseReader responseReader, Object obj);

    void onRetry(ResponseReader responseReader);
}
