package com.calrorix.android.contacts.common;

import android.content.Context;

import unnamed.AppEnv;

/**
 * Holds the SDK's application context; SmsParser sets it when it is created.
 */
public class ComManager {
    public static Context appContext;
    public static Context context;

    public static void a(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appContext = app;
        context = app;
        AppEnv.Registry.init(app);
    }
}
