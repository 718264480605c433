package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Sends the code (account, channel) or, with reset, sets the new password (account, code,
 * password).
 */
class FindPasswordTask extends AsyncTask<String, Void, Integer> {
    final FindPasswordActivity activity;
    final boolean reset;

    FindPasswordTask(FindPasswordActivity activity, boolean reset) {
        this.activity = activity;
        this.reset = reset;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (reset) {
            return activity.post("sdk/password/reset", "account", params[0], "code", params[1], "password", params[2]);
        }
        return activity.post("sdk/code/send", "target", params[0], "channel", params[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.task = null;
        if (result != 0) {
            ResourceHelper.showErrorByName(activity, reset ? "string_wrong_verify_code" : "lenovouser_login_error21");
        } else if (reset) {
            activity.passwordReset();
        }
    }
}
