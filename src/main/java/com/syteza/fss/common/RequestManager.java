package com.syteza.fss.common;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Single Volley queue for the process. It holds the application context so that no Activity is
 * retained.
 */
public class RequestManager {
	private Context context = null;

	private RequestManager(Context context) {
		this.context = context.getApplicationContext();
	}
	private RequestQueue requestQueue;
	private volatile static RequestManager instance;

	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager(context);
				}
			}
		}
		return instance;
	}


	public RequestQueue getRequestQueue() {
		// lazy initialize the request queue, the queue instance will be
		// created when it is accessed for the first time
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag);
		getRequestQueue().add(req);
	}

}
