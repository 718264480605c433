package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Registers the verified account with the chosen password and binds the third-party account to it.
 */
class RegisterBindTask extends AsyncTask<Void, Void, Integer> {
    final AccountBindingRegistFinalActivity activity;

    RegisterBindTask(AccountBindingRegistFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return activity.post("sdk/register/bind", "password", activity.password, "account", activity.currentAccount,
                "verifyCode", activity.verifyCode, "rid", activity.rid, "thirdPartyName", activity.thirdPartyName,
                "halfName", activity.halfName, "appkey", activity.appKey);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.bindTask = null;
        if (result == 0) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showToast(ResourceHelper.getResourceId(activity, "string", "string_bind_failure"));
        }
    }
}
