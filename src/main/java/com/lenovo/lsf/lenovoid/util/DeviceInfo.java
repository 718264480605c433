package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

/**
 * Device facts sent with account requests.
 */
public class DeviceInfo {
    /** The calling app's package name. */
    public static String getSource(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage(Context context) {
        return LanguageUtil.getLanguage(context);
    }
}
