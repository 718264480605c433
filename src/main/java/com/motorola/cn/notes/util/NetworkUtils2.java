package com.motorola.cn.notes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    /**
     * True only when the active network is Wi-Fi; a null ConnectivityManager or no active network
     * gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Uses the application context, so callers need none; no active network gives false.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = NetworkUtils2.getActiveNetworkInfo2();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo2() {
        Context context = NotesUtils.getAppContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();

    }
}
