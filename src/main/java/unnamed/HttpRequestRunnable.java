package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * One request of the Apache client, run as a Runnable: executes it and reports start, the
 * response (or the failure, status 0) and finish to its listener.
 */
public class HttpRequestRunnable implements Runnable {
    private final DefaultHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final ResponseListener listener;

    public HttpRequestRunnable(DefaultHttpClient client, HttpContext context, HttpUriRequest request, ResponseListener listener) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart();
        try {
            HttpResponse response = client.execute(request, context);
            listener.onResponse(response);
        } catch (Exception e) {
            listener.onFailure(0, null, null, e);
        } finally {
            listener.onFinish();
        }
    }
}
