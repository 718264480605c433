package unnamed;

import app.response.ResponseReader;

public class SuccessChecker extends BaseResponseHandler {
    @Override
    public Object parse(ResponseReader reader) {
        return isSuccess(reader);
    }

    public Boolean isSuccess(ResponseReader reader) {
        // The request must run before its status code is read.
        reader.prepare();
        // Any status below 300 counts as success.
        return reader.getResponseCode() < 300;
    }

    @Override
    public Object parseCache(DiskCacheEntry entry) {
        return readNothing(entry);
    }

    @Override
    public BaseResponseHandler<Boolean> newInstance() {
        return new SuccessChecker();
    }

    public Boolean readNothing(DiskCacheEntry entry) {
        // Cached entries give null, neither success nor failure.
        return null;
    }

    @Override
    public void saveCache(ResponseReader reader) {
    }
}
