/*
 * Utility whose only method treats a null collection as empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;

public class CollectionUtil implements Serializable
{
  private static final long serialVersionUID = -5809782578272943399L;
  
  public static boolean isNotEmpty(Collection collection)
  {
    return (collection != null) && (collection.size() > 0);
  }
}
