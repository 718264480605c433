package unnamed;

/** An operator or function was given wrong arguments, or could not be evaluated. */
public class OperatorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String token;
    private final int position;

    public OperatorException(String message) {
        this(message, null, -1);
    }

    public OperatorException(String message, String token, int position) {
        super(message);
        this.token = token;
        this.position = position;
    }

    public String getToken() {
        return token;
    }

    public int getPosition() {
        return position;
    }
}
