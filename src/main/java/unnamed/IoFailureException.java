/*
 * IOException subtype whose wrapping constructor keeps both the message and the cause.
 */
package unnamed;

import java.io.IOException;

public class IoFailureException extends IOException {
	private static final long serialVersionUID = 1L;

	public IoFailureException() {
		super();
	}

	public IoFailureException(final String detailMessage) {
		super(detailMessage);
	}

	public IoFailureException(final Throwable throwable) {
		// The message is copied first and the cause is then attached with initCause.
		super(throwable.getMessage());
		initCause(throwable);
	}

}
