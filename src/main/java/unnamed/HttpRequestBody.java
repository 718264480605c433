package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Body of a request: its type, its length (-1 if unknown) and its bytes. */
public interface HttpRequestBody {
    void setContentType(String contentType);

    String getContentType();

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;
}
