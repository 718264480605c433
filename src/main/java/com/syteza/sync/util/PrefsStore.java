package com.syteza.sync.util;

import android.content.Context;

/**
 * The SDK's own preferences file.
 */
public final class PrefsStore {
    public static final String KEY_DATA_VERSION = "data_version";
    private static final String PREFS_NAME = "xuisync";
    private static volatile PrefsStore instance;

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
