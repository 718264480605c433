package com.syteza.sync.util;

import com.syteza.fss.device.SystemPropertyUtil;

/**
 * Reads an Android system property; the lookup itself lives in the file SDK's SystemPropertyUtil.
 */
public final class SystemProp {

    private SystemProp() {
    }

    public static String get(String key, String def) {
        return SystemPropertyUtil.getProperty(key, def);
    }
}
