package com.calrorix.android.contacts.common.util;

import android.content.Context;

/**
 * Remembers when this process started using the SDK.
 */
public class SessionTracker {
    private static SessionTracker instance;
    private final long startTime = System.currentTimeMillis();

    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null)
            instance = new SessionTracker();
        return instance;
    }

    /** Start time in ms, as text. */
    public String getStartTime() {
        return String.valueOf(startTime);
    }
}
