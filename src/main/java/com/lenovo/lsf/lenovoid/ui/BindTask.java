package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Renames the signed-in account (new name, code); step four then shows the result.
 */
class BindTask extends AsyncTask<String, Void, Integer> {
    final UpdateAccountNameActivityStepThird activity;

    BindTask(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return activity.post("sdk/account/rename", "lpsutgt", activity.loginTicket(), "account", params[0],
                "code", params[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.bindTask = null;
        if (result == 0) {
            UpdateAccountNameActivityStepThird.startStepFourth(activity);
            activity.finish();
        } else {
            ResourceHelper.showErrorByName(activity, "lenovouser_login_error21");
        }
    }
}
