package com.syteza.sync;

import android.content.Context;

import com.syteza.sync.network.RequestQueue2;
import com.syteza.sync.network.toolbox.RequestQueueFactory;

/**
 * Holds one request queue; each init call replaces the previous one.
 */
public class NetworkInitializer {

    private static RequestQueue2 requestQueue = null;

    public static void init(Context context) {
        requestQueue = RequestQueueFactory.newRequestQueue(context);
    }

}
