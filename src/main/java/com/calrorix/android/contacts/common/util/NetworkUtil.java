package com.calrorix.android.contacts.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The type of the connected network (ConnectivityManager.TYPE_*), else the fallback. */
    public static int getNetworkType(Context context, int fallback) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : fallback;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
