/*
 * Single-method contract that reads from a TrackingStringReader and returns a Lexeme, possibly
 * throwing IOException or RequestException.
 */
package unnamed;

import java.io.IOException;

public abstract interface RequestExecutor
{
  public abstract Lexeme execute(TrackingStringReader reader)
    throws IOException, RequestException;
}
