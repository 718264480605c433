package com.calrorix.android.contacts.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the error-report throttle record, one string, in SharedPreferences.
 */
public class ThrottleStore {
    private static final String PREFS = "sdk_exception_throttle";
    private static final String KEY = "record";
    private static ThrottleStore instance;
    private final SharedPreferences prefs;

    private ThrottleStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ThrottleStore getInstance(Context context) {
        if (instance == null)
            instance = new ThrottleStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public boolean saveRecord(String record) {
        return prefs.edit().putString(KEY, record).commit();
    }

    public String loadRecord() {
        return prefs.getString(KEY, null);
    }
}
