package com.syteza.sync;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.syteza.fss.common.RequestManager;

/**
 * Holds the request queue: the process-wide Volley queue of RequestManager, made on first use.
 */
public class NetworkInitializer {

    private static RequestQueue requestQueue = null;

    public static void init(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

}
