/*
 * Turns a network response or a disk cache entry into a JSONObject. A live response is prepared,
 * read fully into a string with the current charset, and that string is kept in body so a later
 * saveCache call can write it; calling saveCache before any parse passes null. Checked failures
 * are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.text.TextUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.request.CharsetSetting;
import app.response.ResponseReader;

class JsonResponseParser extends BaseResponseHandler {

    private String charset = "UTF-8";
    private String body = null;

    @Override
    public Object parse(ResponseReader data) {
        return parseResponse(data);
    }

    public JSONObject parseJson(DiskCacheEntry data) {
        JSONObject json = null;
        if (data != null) {
            String text = data.getTextContent();
            // A null entry or empty text gives null instead of an exception.
            if (!TextUtils.isEmpty(text)) {
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        }
        return json;
    }

    public JSONObject parseResponse(ResponseReader response) {
        response.prepare();
        return parseStream(response.getInputStream());
    }

    @Override
    public BaseResponseHandler<JSONObject> newInstance() {
        // Gives a fresh parser with the default charset and no stored body.
        return new JsonResponseParser();
    }

    @Override
    public void setCharset(CharsetSetting charset) {
        // Null settings or an empty charset name keep the previous value, which starts as UTF-8.
        if (charset != null) {
            String result = charset.getCharset();
            if (!TextUtils.isEmpty(result)) {
                this.charset = result;
            }
        }
    }

    @Override
    public void saveCache(ResponseReader data) {
        saveBody(data, body);
    }

    public JSONObject parseStream(InputStream stream) {
        JSONObject json = null;
        try {
            // Catching Throwable means read errors and malformed JSON both reach the caller
            // unwrapped.
            body = IoUtils.readString(stream, charset);
            json = new JSONObject(body);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return json;
    }

    @Override
    public Object parseCache(DiskCacheEntry data) {
        return parseJson(data);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
