/*
 * Abstract key-to-string source with refresh and an enabled flag, off by default.
 */
package unnamed;

import java.io.IOException;

public abstract class BaseSource {
   public boolean enabled = false;

   public abstract void refresh() throws IOException;

   public abstract String resolve(String key) throws IOException;
}
