/*
 * Response handler that yields the whole response body as a byte array and builds nothing from the
 * disk cache.
 */
package unnamed;

import app.response.ResponseReader;

import java.io.InputStream;

class ByteArrayTypeHandler extends BaseResponseHandler<byte[]> {
    @Override
    public Object parse(ResponseReader reader) {
        return readBytes(reader);
    }

    public byte[] readBytes(ResponseReader reader) {
        // prepare() is called before the stream is taken, so the reader is set up before
        // IoUtils.readAll drains it.
        reader.prepare();
        InputStream stream = reader.getInputStream();
        return readStream(stream);
    }

    @Override
    public Object parseCache(DiskCacheEntry entity) {
        // Cached entries are never turned into data, so this handler always answers null for them.
        return nullValue(entity);
    }

    @Override
    public BaseResponseHandler<byte[]> newInstance() {
        return new ByteArrayTypeHandler();
    }

    public byte[] readStream(InputStream stream) {
        return IoUtils.readAll(stream);
    }

    @Override
    public void saveCache(ResponseReader reader) {
        // no cleanup needed
    }

    public byte[] nullValue(DiskCacheEntry entity) {
        return null;
    }
}
