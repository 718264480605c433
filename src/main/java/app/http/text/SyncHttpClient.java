/*
 * Runs each HTTP request on the calling thread instead of handing it off, after marking the
 * response handler synchronous.
 */
package app.http.text;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import unnamed.ClientHolder;
import unnamed.ResponseListener;
import unnamed.WeakContextHolder;

public class SyncHttpClient extends unnamed.ClientHolder {
    @Override
    protected WeakContextHolder performRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest method, String contentType, final unnamed.ResponseListener responseHandler, Context context) {

        // The header is added only when a content type is given; null leaves the request's headers
        // as they are.
        if (contentType != null) {
            method.addHeader("Content-Type", contentType);
        }
        
        // Run the request on the calling thread
        responseHandler.setSynchronous(true);
        createRequest(httpClient, httpContext, method, contentType, responseHandler, context).run();

        // run() has already executed the request at this point, so the returned holder wraps null.
        return new WeakContextHolder(null);
    }

    public SyncHttpClient() {
        // 80 and 443 are the standard HTTP and HTTPS ports.
        super(false, 80, 443);
    }
}
