package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.LoginSession;

/**
 * Gets a service ticket for the safe question page, then loads the page. Without a ticket
 * nothing is loaded.
 */
class SafeQuestionLoadTask extends AsyncTask<String, Void, LoginSession> {
    final SafeQuestionActivity activity;

    SafeQuestionLoadTask(SafeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LoginSession doInBackground(String... params) {
        return LoginSession.fetch(activity, "accountid_realm.example");
    }

    @Override
    protected void onPostExecute(LoginSession session) {
        if (session == null) {
            return;
        }
        activity.sustToken = session;
        activity.webView.loadUrl(activity.buildUrl(session.getSecret()));
    }
}
