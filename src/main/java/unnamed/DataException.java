/*
 * Exception for data failures, carrying no detail, a message or a cause.
 */
package unnamed;

public class DataException extends IoFailureException {
    private static final long serialVersionUID = 1;

    public DataException() {
    }

    public DataException(String detailMessage) {
        super(detailMessage);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
