package com.android.layoutlib.bridge.impl;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the layout preview host that unnamed.AppEnv.getAppContext falls back to when no
 * context was registered; here it hands over the Robolectric application.
 */
public final class RenderAction {
    private RenderAction() {
    }

    public static Context getCurrentContext() {
        return RuntimeEnvironment.getApplication();
    }
}
