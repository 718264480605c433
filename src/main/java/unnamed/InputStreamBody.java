/*
 * Request body that copies an InputStream to an output stream in 1024-byte chunks and reports
 * progress to an optional ProgressCallback, which can cancel the copy. The length is fixed at
 * construction by availableLength. writeTo closes the input stream however it ends, so each body
 * can be written once.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.sdk.core.base.net.exception.UploadStoppedException;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamBody implements Listener {

	private InputStream inputStream;
	private String contentType;
	private final long contentLength;

	@Override
	public long getContentLength() {
		return contentLength;
	}

	public InputStreamBody(InputStream input) {
		this(input, null);

	}

	public InputStreamBody(InputStream input, final String contentType) {
		this.inputStream = input;

		this.contentType = contentType;

		this.contentLength = availableLength(input);
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	@Override
	public String getContentType() {
		return TextUtils.isEmpty(contentType) ? "application/octet-stream"
				: contentType;
	}

	private ProgressCallback listener;
	private long bytesWritten = 0;
	

	@Override
	public void onEvent(ProgressCallback l) {
		listener = l;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// A false return from the callback, before the first byte or after any chunk, aborts with
		// UploadStoppedException. For example, a 2500-byte ByteArrayInputStream reports 0, 1024,
		// 2048 and 2500, then makes a final call whose result is ignored.
		if (listener != null
				&& !listener.onProgress(contentLength, bytesWritten, true))
			throw new UploadStoppedException("upload stopped!");

		byte[] tmp = new byte[1024];
		int l;
		try {
			while ((l = inputStream.read(tmp)) != -1) {
				out.write(tmp, 0, l);
				bytesWritten += l;
				if (listener != null
						&& !listener.onProgress(contentLength, bytesWritten,
								false))
					throw new UploadStoppedException("upload stopped!");
			}

			out.flush();

			if (listener != null)
				listener.onProgress(contentLength, contentLength, true);
		} finally
		{
			IoUtils.closeQuietly((Closeable) inputStream);
		}
	}

	/**
	 * Only FileInputStream and ByteArrayInputStream give a length, through available(). Any other
	 * stream or any error gives -1, which the callback then receives as the total.
	 */
	public static long availableLength(final InputStream stream) {
		try {
			if (stream instanceof FileInputStream
					|| stream instanceof ByteArrayInputStream) {
				return stream.available();
			}
		} catch (Throwable T) {
			// Ignore
		}

		return -1;
	}
}
