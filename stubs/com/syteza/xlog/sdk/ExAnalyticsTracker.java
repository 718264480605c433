package com.syteza.xlog.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK (it can't be had): it keeps the tracked events in memory, one
 * "category/action/label/value" line each, and sends nothing.
 */
public class ExAnalyticsTracker {

    private static final ExAnalyticsTracker INSTANCE = new ExAnalyticsTracker();

    private final List<String> events = new ArrayList<>();

    public static ExAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        events.add(category + "/" + action + "/" + label + "/" + value);
    }

    public synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
