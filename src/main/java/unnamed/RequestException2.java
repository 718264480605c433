package unnamed;

/**
 * Thrown by ManagedFile.refresh. It carries only a message and no cause.
 */
public class RequestException2 extends IoFailureException {
    private static final long serialVersionUID = 1L;

               public RequestException2(String detailMessage) {
        super(detailMessage);
    }
}
