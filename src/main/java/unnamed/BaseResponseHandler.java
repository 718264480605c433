package unnamed;

import java.util.Date;

import app.net.request.CharsetSetting;
import app.response.ResponseReader;

/**
 * Turns a response (or a cached entry) into the result type of a request. A fresh instance is
 * taken for each request (newInstance), so a loader may keep what it read for saveCache.
 */
public abstract class BaseResponseHandler<T> {
    static final String CACHE_NAME = "http_cache";

    public abstract BaseResponseHandler<T> newInstance();

    public abstract Object parse(ResponseReader reader);

    /** The result from a cached entry; null when the entry cannot give one. */
    public abstract Object parseCache(DiskCacheEntry entry);

    /** Keeps what parse read, if the loader caches anything. */
    public abstract void saveCache(ResponseReader reader);

    public void setCharset(CharsetSetting charsetSetting) {
    }

    /** Stores a text body in the disk cache under the request URL. */
    protected void saveBody(ResponseReader reader, String body) {
        if (reader == null || body == null) {
            return;
        }
        DiskCacheEntry entry = new DiskCacheEntry();
        entry.setKey(reader.getUrl());
        entry.setTextContent(body);
        entry.setLastModified(new Date());
        try {
            CacheManager.forName(CACHE_NAME).db.save(entry);
        } catch (Throwable e) {
            DebugLog.error(CacheManager.TAG, "exception", e);
        }
    }
}
