package unnamed;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the Apache HTTP clients: runs each request as an HttpRequestRunnable, by default on a
 * shared thread pool (SyncHttpClient runs it on the calling thread).
 */
public class ClientHolder {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new NamedThreadFactory("http"));

    protected final boolean fixNoHttpResponse;
    protected final int httpPort;
    protected final int httpsPort;

    public ClientHolder(boolean fixNoHttpResponse, int httpPort, int httpsPort) {
        this.fixNoHttpResponse = fixNoHttpResponse;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    /** POSTs the entity to url; responseHandler hears the outcome. */
    public WeakContextHolder post(Context context, String url, HttpEntity entity, String contentType,
            ResponseListener responseHandler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return performRequest(new DefaultHttpClient(), new BasicHttpContext(), post, contentType, responseHandler, context);
    }

    protected WeakContextHolder performRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest method,
            String contentType, ResponseListener responseHandler, Context context) {
        if (contentType != null) {
            method.addHeader("Content-Type", contentType);
        }
        HttpRequestRunnable request = createRequest(httpClient, httpContext, method, contentType, responseHandler, context);
        POOL.execute(request);
        return new WeakContextHolder(request);
    }

    protected HttpRequestRunnable createRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest method,
            String contentType, ResponseListener responseHandler, Context context) {
        return new HttpRequestRunnable(httpClient, httpContext, method, responseHandler);
    }
}
