package unnamed;

class IntegerColumnType extends BaseResponseHandler {
	@Override
    public Object readEntry(DiskCacheEntry entry) {
	    return handleNullEntry(entry);
	}

	@Override
    public void afterRead(engine.core.parse.base.util.codec.stream.ResponseReader reader) {
		// empty
	}

    @Override
    public BaseResponseHandler<Integer> newInstance() {
	    return new IntegerColumnType();
	}

	@Override
    public Object read(engine.core.parse.base.util.codec.stream.ResponseReader reader) {
		return parseResponse(reader);
	}

    public Integer parseResponse(engine.core.parse.base.util.codec.stream.ResponseReader reader) {
		reader.beginValue();
		return Integer.valueOf(reader.nextInt());
	}

    public Integer handleNullEntry(DiskCacheEntry entry) {
        return null;
    }
}
