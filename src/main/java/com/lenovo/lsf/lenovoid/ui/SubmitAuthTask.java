package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Submits the real-name verification (authName, sign) for the signed-in account.
 */
class SubmitAuthTask extends AsyncTask<String, Void, Integer> {
    final RealnameAuthSecondActivity activity;

    SubmitAuthTask(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return activity.post("sdk/realname/submit", "lpsutgt", activity.loginTicket(), "authName", params[0],
                "sign", params[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.submitTask = null;
        if (result == 0) {
            ResourceHelper.showErrorByName(activity, "realname_authenticate_success");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ResourceHelper.showErrorByName(activity, "realname_authenticate_fail");
        }
    }
}
