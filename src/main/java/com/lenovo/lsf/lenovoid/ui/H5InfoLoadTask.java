package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.LoginSession;

/**
 * Gets a service ticket for the account info page, then loads the page. Without a ticket nothing
 * is loaded.
 */
class H5InfoLoadTask extends AsyncTask<Void, Void, LoginSession> {
    final AccountH5InfoActivity activity;

    H5InfoLoadTask(AccountH5InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LoginSession doInBackground(Void... params) {
        return LoginSession.fetch(activity, "id.realm.example");
    }

    @Override
    protected void onPostExecute(LoginSession session) {
        if (session == null) {
            return;
        }
        activity.session = session;
        activity.webView.loadUrl(activity.buildUrl(session.getSecret()));
    }
}
