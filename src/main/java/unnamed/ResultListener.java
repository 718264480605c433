package unnamed;

import app.base.sdk.net.http.common.response.ResponseReader;

public interface ResultListener {

    void onAccepted(ResponseReader responseReader);

    void onRejected(ResponseReader responseReader);
}
