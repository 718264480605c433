/*
 * Callback contract for the lifecycle of an HTTP request using Apache HttpResponse objects: start,
 * finish, cancel, retry with a count, response, and failure with status, headers, body and cause.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface ResponseListener
{

    void onStart();
    void onFinish();
    void onCancel();
    void onResponse(HttpResponse response);
    void onRetry(int retryNo);
    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    void sendResponseMessage(ResponseListener responseListener, HttpResponse httpResponse);
    void processResponse(ResponseListener responseListener, HttpResponse httpResponse);
    void setSynchronous(boolean sync);

}
