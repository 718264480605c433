package unnamed;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.annotation.ParseWith;
import app.base.sdk.net.http.common.task.CancelException;
import app.base.sdk.net.http.common.task.Cancellable;
import app.net.callback.RequestHandle;
import app.net.callback.ResponseCallback;
import app.net.request.CharsetSetting;
import app.parser.Parser;
import app.response.ResponseReader;

/**
 * One HTTP request run as a task: the loader is chosen by the callback's result type (String,
 * JSONObject, byte[], Integer = status code, Boolean = success, File = saved to the save path,
 * or a type annotated with @ParseWith), cookies come from and go to PersistentCookieStore, and the
 * callback hears start, success, error and finish.
 */
public class HttpRequestTask<T> extends TaskBase<T> {
    private static final String TAG = "HttpRequestTask";

    private final CharsetSetting params;
    private final ResponseCallback<T> callback;

    public HttpRequestTask(CharsetSetting params, Cancellable canceller, ResponseCallback<T> callback) {
        super(canceller);
        this.params = params;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T compute() {
        BaseResponseHandler<?> loader = loaderFor(callback.getType());
        loader.setCharset(params);
        UrlReader reader = new UrlReader(params);
        try {
            Object result = loader.parse(reader);
            if (isCancelled()) {
                throw new CancelException("cancelled before the result");
            }
            loader.saveCache(reader);
            return (T) result;
        } finally {
            reader.close();
        }
    }

    static BaseResponseHandler<?> loaderFor(Type type) {
        if (type == String.class) {
            return new StringResponseHandler();
        } else if (type == JSONObject.class) {
            return new JsonResponseParser();
        } else if (type == byte[].class) {
            return new ByteArrayTypeHandler();
        } else if (type == Integer.class || type == int.class) {
            return new IntegerColumnType();
        } else if (type == Boolean.class || type == boolean.class) {
            return new SuccessChecker();
        } else if (type == File.class) {
            return new FileLoader();
        } else if (type instanceof Class && ((Class<?>) type).isAnnotationPresent(ParseWith.class)) {
            return new ParserLoader((Class<?>) type);
        }
        throw new IllegalArgumentException("no loader for " + type);
    }

    @Override
    protected void onStart() {
        callback.onStart(new RequestHandle() {
            @Override
            public void cancel() {
                HttpRequestTask.this.cancel();
            }
        });
    }

    @Override
    protected void onResult(T data) {
        callback.onSuccess(data);
    }

    @Override
    protected void handleFailure(Throwable e, boolean hasMore) {
        DebugLog.error(TAG, "request " + params.getUrl() + " failed", e);
        callback.onError(e, false);
    }

    @Override
    protected void onError(CancelException ce) {
        callback.onError(ce, false);
    }

    @Override
    protected void onComplete() {
        callback.onFinish();
    }

    @Override
    protected void onProgress(int what, Object... args) {
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    public WindowLayer getRequest() {
        return WindowLayer.DEFAULT;
    }

    /** The exchange over HttpURLConnection; cookies through PersistentCookieStore. */
    static final class UrlReader extends ResponseReader {
        private final CharsetSetting params;
        private HttpURLConnection connection;
        private InputStream in;
        private int code;

        UrlReader(CharsetSetting params) {
            this.params = params;
        }

        @Override
        public void prepare() {
            if (connection != null) {
                return;
            }
            try {
                URI uri = new URI(params.getUrl());
                connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
                connection.setRequestMethod(params.getMethod().name());
                List<HttpCookie> cookies = PersistentCookieStore.INSTANCE.get(uri);
                if (!cookies.isEmpty()) {
                    StringBuilder header = new StringBuilder();
                    for (HttpCookie c : cookies) {
                        header.append(header.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
                    }
                    connection.setRequestProperty("Cookie", header.toString());
                }
                code = connection.getResponseCode();
                for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                        for (String value : h.getValue()) {
                            for (HttpCookie c : HttpCookie.parse(value)) {
                                if (c.getDomain() == null) {
                                    c.setDomain(uri.getHost()); // no Domain attribute: the host that set it
                                }
                                PersistentCookieStore.INSTANCE.add(uri, c);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("request " + params.getUrl() + " failed", e);
            }
        }

        @Override
        public InputStream getInputStream() {
            prepare();
            if (in == null) {
                try {
                    in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return in;
        }

        @Override
        public int getResponseCode() {
            prepare();
            return code;
        }

        @Override
        public String getUrl() {
            return params.getUrl();
        }

        void close() {
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the body to the save path: first to path + ".tmp", renamed when complete, so a
     * ".tmp" file left behind marks an unfinished download.
     */
    static final class FileLoader extends BaseResponseHandler<File> {
        private String savePath;

        @Override
        public BaseResponseHandler<File> newInstance() {
            return new FileLoader();
        }

        @Override
        public void setCharset(CharsetSetting charsetSetting) {
            savePath = charsetSetting.getSavePath();
        }

        @Override
        public Object parse(ResponseReader reader) {
            reader.prepare();
            if (reader.getResponseCode() >= 300) {
                throw new IllegalStateException("HTTP " + reader.getResponseCode());
            }
            File target = new File(savePath);
            File temp = new File(savePath + ".tmp");
            OutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                InputStream in = reader.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                out = null;
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot rename " + temp);
                }
                return target;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                IoUtils.closeQuietly(out);
            }
        }

        @Override
        public Object parseCache(DiskCacheEntry entry) {
            return null;
        }

        @Override
        public void saveCache(ResponseReader reader) {
        }
    }

    /** Hands the response to the Parser named by the result type's @ParseWith. */
    static final class ParserLoader extends BaseResponseHandler<Object> {
        private final Class<?> type;

        ParserLoader(Class<?> type) {
            this.type = type;
        }

        @Override
        public BaseResponseHandler<Object> newInstance() {
            return new ParserLoader(type);
        }

        @Override
        public Object parse(ResponseReader reader) {
            try {
                Parser parser = type.getAnnotation(ParseWith.class).parser().newInstance();
                return parser.parse(reader, type);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Object parseCache(DiskCacheEntry entry) {
            return null;
        }

        @Override
        public void saveCache(ResponseReader reader) {
        }
    }
}
