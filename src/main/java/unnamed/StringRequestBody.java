/*
 * HTTP request body holding a string that is encoded once in the constructor. The reported length
 * is the encoded byte count, and writeTo sends exactly those bytes.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringRequestBody implements HttpRequestBody {
    private String contentType;
    private String charset = "UTF-8";
    private byte[] bytes;

    public StringRequestBody(String content, String charset) throws UnsupportedEncodingException {
        // A null or empty charset keeps UTF-8; an unknown charset name makes getBytes throw
        // UnsupportedEncodingException.
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
        bytes = content.getBytes(this.charset);
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public long getContentLength() {
        return bytes.length;
    }

    @Override
    public String getContentType() {
        // Without an explicit type it reports JSON in the encoding charset, for example
        // "application/json;charset=UTF-8".
        return TextUtils.isEmpty(contentType) ? "application/json;charset=" + charset : contentType;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(bytes);
        outputStream.flush();
    }
}
