package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Asks the server whether the account is still free; a free one goes on to the second step.
 */
class AccountCheckTask extends AsyncTask<String, Void, Integer> {
    final RegistByEmailActivity activity;

    AccountCheckTask(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        RegistByEmailActivity.toggleProgress(activity, 0, "string_getting");
    }

    @Override
    protected Integer doInBackground(String... params) {
        return activity.post("sdk/account/check", "account", params[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        RegistByEmailActivity.toggleProgress(activity, 1, null);
        activity.accountCheckTask = null;
        if (result == 0) {
            RegistByEmailActivity.startSecondStep(activity);
        } else if (result == -203) {
            ResourceHelper.showNetworkError(activity);
        } else {
            ResourceHelper.showErrorByName(activity, "regist_used");
        }
    }
}
