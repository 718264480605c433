package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Binds the pending phone number or safe mail to the signed-in account; success closes the screen.
 */
class BindPhoneTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;

    BindPhoneTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return activity.post("sdk/bind/safe", "lpsutgt", activity.tgtData, "target", activity.pendingAccount);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.bindPhoneTask = null;
        if (result == 0) {
            ResourceHelper.showErrorByName(activity, "string_set_safemail_ok");
            activity.finish();
        } else {
            ResourceHelper.showErrorByName(activity, "string_bind_failure");
        }
    }
}
