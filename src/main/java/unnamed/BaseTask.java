package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Response handler of the Apache client: reads the status and the body of a response and hands
 * them to onSuccess (status below 300) or onFailure.
 */
public abstract class BaseTask implements ResponseListener {
    private String charset = "UTF-8";
    private boolean synchronous;

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset == null ? "UTF-8" : charset;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    @Override
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry(int retryNo) {
    }

    @Override
    public void onResponse(HttpResponse response) {
        processResponse(this, response);
        sendResponseMessage(this, response);
    }

    /** Hook before the response is read; nothing by default. */
    @Override
    public void processResponse(ResponseListener responseListener, HttpResponse httpResponse) {
    }

    @Override
    public void sendResponseMessage(ResponseListener responseListener, HttpResponse httpResponse) {
        StatusLine status = httpResponse.getStatusLine();
        byte[] body = null;
        try {
            HttpEntity entity = httpResponse.getEntity();
            body = entity == null ? null : EntityUtils.toByteArray(entity);
        } catch (IOException e) {
            responseListener.onFailure(status.getStatusCode(), httpResponse.getAllHeaders(), null, e);
            return;
        }
        if (status.getStatusCode() >= 300) {
            responseListener.onFailure(status.getStatusCode(), httpResponse.getAllHeaders(), body,
                    new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
        } else if (responseListener instanceof BaseTask) {
            ((BaseTask) responseListener).onSuccess(status.getStatusCode(), httpResponse.getAllHeaders(), body);
        }
    }

    @Override
    public void setSynchronous(boolean sync) {
        this.synchronous = sync;
    }
}
