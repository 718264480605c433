package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Checks the code sent to the new account name; a right code goes on to the rename.
 */
class CheckCodeTask extends AsyncTask<String, Void, Integer> {
    final UpdateAccountNameActivityStepThird activity;
    private String code;

    CheckCodeTask(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        code = params[0];
        return activity.post("sdk/code/check", "target", activity.newAccountName, "code", code);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.checkCodeTask = null;
        if (result == 0) {
            activity.verifyCode = code;
            UpdateAccountNameActivityStepThird.bindAccount(activity, activity.newAccountName, code);
        } else {
            ResourceHelper.showErrorByName(activity, "string_wrong_verify_code");
        }
    }
}
