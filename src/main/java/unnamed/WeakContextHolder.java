/*
 * Wraps the given runnable in a weak reference that no field keeps.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class WeakContextHolder {

    public WeakContextHolder(HttpRequestRunnable context) {
        new WeakReference<HttpRequestRunnable>(context);
    }
}
