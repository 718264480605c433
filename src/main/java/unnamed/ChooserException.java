package unnamed;

/** A Chooser could not decide or choose a result. */
public class ChooserException extends OperatorException {
    private static final long serialVersionUID = 1L;

    public ChooserException(String message) {
        super(message);
    }
}
