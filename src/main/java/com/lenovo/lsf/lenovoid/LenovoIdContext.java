package com.lenovo.lsf.lenovoid;

/**
 * Process-wide SDK state: the configuration the account screens read.
 */
public class LenovoIdContext {
    private static LenovoIdContext instance;

    public final LenovoIdConfig config = new LenovoIdConfig();

    public static synchronized LenovoIdContext getInstance() {
        if (instance == null) {
            instance = new LenovoIdContext();
        }
        return instance;
    }
}
