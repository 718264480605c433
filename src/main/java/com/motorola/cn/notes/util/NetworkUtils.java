package com.motorola.cn.notes.util;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.prefs.NotePreferences;

public class NetworkUtils {
    public static boolean isNetworkAllowed() {
        NotesApplication instance = NotesApplication.getInstance();
        NotePreferences notePreferences = NotePreferences.getInstance(instance.getApplicationContext());
        // Network use is allowed once the SDK is initialized or the CTA dialog preference is set.
        return instance.isSdkInitialized() || notePreferences.isAgreementAccepted();

    }
}
