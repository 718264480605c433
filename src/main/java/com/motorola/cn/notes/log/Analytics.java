/*
 * Forwards analytics events to the tracker singleton, but only while the enabled flag is set and
 * NetworkUtils reports network use allowed; otherwise each call is dropped silently.
 */
package com.motorola.cn.notes.log;

import android.content.Context;

import com.motorola.cn.notes.util.NetworkUtils;
import com.syteza.xlog.sdk.ExAnalyticsTracker;

public class Analytics {
    private static boolean enabled = true;

    public static void init(Context context) {
    }

    public static void trackEvent(String category, String action, String label, int value) {
        if (enabled && NetworkUtils.isNetworkAllowed()) {
            ExAnalyticsTracker tracker = ExAnalyticsTracker.getInstance();
            tracker.trackEvent(category, action, label, value);
        }
    }

    /**
     * The short form sends a null label and a value of 0.
     */
    public static void trackEvent(String category, String action) {
        if (enabled && NetworkUtils.isNetworkAllowed()) {
            ExAnalyticsTracker tracker = ExAnalyticsTracker.getInstance();
            tracker.trackEvent(category, action, null, 0);
        }
    }

}
