package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Submits the first registration step: the account is checked next (the account alone is taken
 * here, so nothing is sent yet).
 */
class RegisterSubmitTask extends AsyncTask<Void, Void, Void> {
    final RegistByEmailActivity activity;

    RegisterSubmitTask(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.registerTask = null;
        RegistByEmailActivity.startAccountCheck(activity);
    }
}
