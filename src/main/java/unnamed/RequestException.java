/*
 * Checked exception with message and cause constructors; TrackingStringReader's readNextToken
 * declares it alongside IOException.
 */
package unnamed;

public class RequestException extends Exception
{
    private static final long serialVersionUID = 2156367068320450613L;

    public RequestException()
    {
    }

    public RequestException(String message)
    {
        super(message);
    }

    public RequestException(Throwable cause)
    {
        super(cause);
    }
}
