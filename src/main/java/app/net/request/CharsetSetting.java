package app.net.request;

import unnamed.HttpMethod;

/** Settings of one request: URL, method, the charset of the body and where a file is saved. */
public class CharsetSetting {
    private final String url;
    private HttpMethod method = HttpMethod.GET;
    private String charset = "UTF-8";
    private String savePath;

    public CharsetSetting(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getCharset() {
        return charset;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
