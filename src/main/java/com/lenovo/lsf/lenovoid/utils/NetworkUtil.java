package com.lenovo.lsf.lenovoid.utils;

import android.content.Context;

/**
 * Region rules of the account screens.
 */
public class NetworkUtil {
    /** True outside mainland China (locale country other than CN). */
    public static boolean isOversea(Context context) {
        return !"CN".equalsIgnoreCase(context.getResources().getConfiguration().locale.getCountry());
    }

    /** Oversea accounts are e-mail addresses; others are phone numbers. */
    public static boolean useEmailAccount(Context context) {
        return isOversea(context);
    }
}
