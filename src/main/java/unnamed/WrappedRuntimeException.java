/*
 * Unchecked exception that can carry another throwable as its cause.
 */
package unnamed;

public class WrappedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -6213149635297151442L;


    public WrappedRuntimeException() {}
    public WrappedRuntimeException(Throwable t)
    {
        super(t);
    }

}
