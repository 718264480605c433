package com.syteza.sync;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.syteza.fss.common.RequestManager;

/**
 * Holds one request queue; each init call replaces the previous one.
 */
public class NetworkInitializer {

    private static RequestQueue requestQueue = null;

    public static void init(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

}
