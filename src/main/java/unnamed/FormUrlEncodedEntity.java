/*
 * Builds an application/x-www-form-urlencoded request body. The constructor encodes the key/value
 * pairs once into a byte array in the chosen charset. getContentLength and writeTo both read that
 * stored array.
 */
package unnamed;

import android.text.TextUtils;

import app.keyvalue.KeyValue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FormUrlEncodedEntity implements HttpRequestBody {

	private String charset = "UTF-8";
	private byte[] body;

	/**
	 * Creates a new entity.
	 *
	 * @param list
	 *            the list of pairs to encode
	 * @param charset
	 *            the charset of the body; UTF-8 is used when empty
	 */
	public FormUrlEncodedEntity(final List<KeyValue> list, final String charset) throws UnsupportedEncodingException {
		// A null or empty charset keeps the UTF-8 default.
		if (!TextUtils.isEmpty(charset)) {
			this.charset = charset;
		}
		StringBuilder bodyBuilder = new StringBuilder();
		if (list != null) {
			for (KeyValue pair : list) {
				final String key = pair.key;
				final String value = pair.getValueText();
				// Pairs with an empty key or a null value are dropped; an empty value is kept as
				// "key=".
				if (!TextUtils.isEmpty(key) && value != null) {
					// "&" goes only between pairs, so (a,"x y") and (b,"1") give "a=x+y&b=1".
					if (bodyBuilder.length() > 0) {
						bodyBuilder.append("&");
					}
					bodyBuilder.append(URLEncoder.encode(key, this.charset));
					bodyBuilder.append("=");
					bodyBuilder.append(URLEncoder.encode(value, this.charset));
				}
			}
		}
		// An unknown charset already fails in URLEncoder.encode or here with
		// UnsupportedEncodingException.
		body = bodyBuilder.toString().getBytes(this.charset);
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded;charset=" + this.charset;
	}

	@Override
	public long getContentLength() {
		// The length is in bytes of the encoded body, not characters.
		return this.body.length;
	}

	@Override
	public void writeTo(final OutputStream outStream) throws IOException {
		outStream.write(this.body);
		outStream.flush();
	}

	@Override
	public void setContentType(String contentType) {
		// ignore
	}

}
