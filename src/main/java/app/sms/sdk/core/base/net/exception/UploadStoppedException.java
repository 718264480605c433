package app.sms.sdk.core.base.net.exception;

import java.io.IOException;

/** An upload stopped because its progress listener asked to stop. */
public class UploadStoppedException extends IOException {
    private static final long serialVersionUID = 1L;

    public UploadStoppedException(String message) {
        super(message);
    }
}
