/*
 * Turns raw response bytes into text. The success and failure callbacks decode the body with the
 * charset set at construction, then pass the string to the abstract onSuccessText and
 * onFailureText that subclasses implement.
 */
package app.http.text;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import unnamed.BaseTask;

public abstract class TextResponseHandler extends unnamed.BaseTask {
    /**
     * Creates new instance with default UTF-8 encoding
     */
    public TextResponseHandler() {
        this(org.apache.http.protocol.HTTP.UTF_8);
    }

    /**
     * Creates new instance with given string encoding
     * @param encoding String encoding
     */
    public TextResponseHandler(String encoding) {
        // The charset given here is the one decodeBytes uses for every later callback.
        setCharset(encoding);
    }

    public abstract void onSuccessText(int statusCode, org.apache.http.Header[] headers, String responseBody);

    public abstract void onFailureText(int statusCode, org.apache.http.Header[] headers, String responseBody, Throwable error);

    @Override
    public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
        onSuccessText(i, headers, decodeBytes(bytes, getCharset()));
    }

    @Override
    public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
        // A failure body is decoded the same way, so onFailureText can receive null for a missing
        // body or an unsupported charset.
        onFailureText(i, headers, decodeBytes(bytes, getCharset()), throwable);
    }

    public static String decodeBytes(byte[] data, String charset) {
        try {
            String s;
            if (data == null) {
                s = null;
            } else {
                s = new String(data, charset);
            }
            // Strip a leading byte order mark
            if (s != null && s.startsWith("\ufeff")) {
                s = s.substring(1);
            }
            return s;
        } catch (UnsupportedEncodingException e) {
            Log.e("TextHttpResponseHandler", "Encoding response into string failed", e);
            // Callers then receive a null body instead of an exception.
            return null;
        }
    }
}
