package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Signs in with the entered account and password; on success the third-party binding starts.
 */
class BindAccountTask extends AsyncTask<String, Void, Integer> {
    final AccountBindingActivity activity;

    BindAccountTask(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return activity.post("sdk/login", "account", params[0], "password", activity.password);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.bindTask = null;
        if (result == 0) {
            AccountBindingActivity.requestBinding(activity, true);
        } else {
            AccountBindingActivity.showMessage(activity,
                    ResourceHelper.getResourceId(activity, "string", "login_password_error"));
        }
    }
}
