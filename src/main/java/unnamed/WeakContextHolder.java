package unnamed;

import java.lang.ref.WeakReference;

public class WeakContextHolder {

    public WeakContextHolder(Context2 context) {
        new WeakReference<Context2>(context);
    }
}
