package unnamed;

class IntegerColumnType extends BaseResponseHandler {
	@Override
    public Object parseCache(DiskCacheEntry entry) {
	    return handleNullEntry(entry);
	}

	@Override
    public void saveCache(app.response.ResponseReader reader) {
		// empty
	}

    @Override
    public BaseResponseHandler<Integer> newInstance() {
	    return new IntegerColumnType();
	}

	@Override
    public Object parse(app.response.ResponseReader reader) {
		return parseResponse(reader);
	}

    public Integer parseResponse(app.response.ResponseReader reader) {
		reader.prepare();
		return Integer.valueOf(reader.getResponseCode());
	}

    public Integer handleNullEntry(DiskCacheEntry entry) {
        return null;
    }
}
