package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Sends a verification code to the new phone number or safe mail, then starts the binding.
 */
class SendVerifyTask extends AsyncTask<String, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;
    private String target;

    SendVerifyTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        target = params[0];
        return activity.post("sdk/code/send", "target", target, "channel", target.contains("@") ? "mail" : "sms",
                "lpsutgt", activity.loginTicket());
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.sendVerifyTask = null;
        if (result == 0) {
            activity.pendingAccount = target;
            activity.startBindTask();
        } else {
            ResourceHelper.showErrorByName(activity, "string_bind_failure");
        }
    }
}
