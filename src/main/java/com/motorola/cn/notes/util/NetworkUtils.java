/*
 * Answers two questions: whether the app may use the network at all, decided from app state and a
 * stored preference, and whether a connection is actually up, read from ConnectivityManager.
 */
package com.motorola.cn.notes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.prefs.NotePreferences;

public class NetworkUtils {
    public static boolean isNetworkAllowed() {
        NotesApplication instance = NotesApplication.getInstance();
        NotePreferences notePreferences = NotePreferences.getInstance(instance.getApplicationContext());
        // A policy gate, not a connectivity check: true once the SDK is initialised or the
        // agreement is accepted, even with no network up.
        return instance.isSdkInitialized() || notePreferences.isAgreementAccepted();

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only the active network is checked: no active network, or an active one that is not
        // Wi-Fi, gives false.
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = NotesUtils.getAppContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which isNetworkConnected treats as disconnected.
        return connectivity.getActiveNetworkInfo();

    }
}
