package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Works out the protocol page's address, then loads it.
 */
class ProtocolLoadTask extends AsyncTask<Void, Void, String> {
    final ServiceProtocolActivity activity;

    ProtocolLoadTask(ServiceProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return activity.getProtocolUrl();
    }

    @Override
    protected void onPostExecute(String url) {
        activity.webView.loadUrl(url);
    }
}
