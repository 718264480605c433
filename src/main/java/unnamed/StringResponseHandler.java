/*
 * Turns an HTTP response into a String. The body is decoded with the configured charset, which is
 * UTF-8 unless a non-empty setting replaces it. The last decoded body is kept in content.
 * saveCache writes that field, so it has the body only after a parse on this instance, and null
 * before.
 */
package unnamed;

import app.net.request.CharsetSetting;
import app.response.ResponseReader;

import android.text.TextUtils;

import java.io.InputStream;

class StringResponseHandler extends BaseResponseHandler<String> {
	private String charset = "UTF-8";
	private String content = null;

	@Override
	public String parse(ResponseReader reader) {
		return readString(reader);
	}

	/**
	 * A null cache entry yields null.
	 */
	public String extractText(DiskCacheEntry cacheEntry) {
		if (cacheEntry != null) {
			return cacheEntry.getTextContent();
		}

		return null;
	}

	// This is the default implementation of how to interpret the HTTP response.
	public String readString(ResponseReader httpReader) {
		// The reader is prepared before its stream is read.
		httpReader.prepare();
		return decodeStream(httpReader.getInputStream());
	}

	@Override
	public String parseCache(DiskCacheEntry de) {
		return extractText(de);
	}

	@Override
	public void saveCache(ResponseReader reader) {
		saveBody(reader, content);
	}

	@Override
	public BaseResponseHandler<String> newInstance() {
		// A fresh handler starts with UTF-8 and no content, so cached state is never shared.
		return new StringResponseHandler();
	}

	@Override
	public void setCharset(CharsetSetting charsetSetting) {
		if (charsetSetting != null) {
			String cs = charsetSetting.getCharset();
			if (!TextUtils.isEmpty(cs)) {
				this.charset = cs;
			}
		}
	}

	public String decodeStream(InputStream inputStream) {
		// Stores the decoded text for the later saveCache call.
		content = IoUtils.readString(inputStream, charset);
		return content;
	}
}
