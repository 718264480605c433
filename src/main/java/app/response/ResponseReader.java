package app.response;

import java.io.InputStream;

/** One HTTP exchange as the loaders read it: send the request, then the status and the body. */
public abstract class ResponseReader {
    /** Sends the request (once) and waits for the response head. */
    public abstract void prepare();

    public abstract InputStream getInputStream();

    public abstract int getResponseCode();

    /** The request URL, under which a response body is cached. */
    public abstract String getUrl();
}
