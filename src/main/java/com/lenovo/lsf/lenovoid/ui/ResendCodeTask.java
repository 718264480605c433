package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Sends the real-name code to authName by SMS or, out of SMS mode, by voice call; the resend
 * countdown starts again once sent.
 */
class ResendCodeTask extends AsyncTask<String, Void, Integer> {
    final RealnameAuthSecondActivity activity;

    ResendCodeTask(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return activity.post("sdk/code/send", "target", activity.authName,
                "channel", activity.isSmsMode ? "sms" : "voice", "lpsutgt", activity.loginTicket());
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.resendTask = null;
        if (result == 0) {
            activity.countDownTimer.start();
        } else {
            ResourceHelper.showErrorByName(activity, "lenovouser_login_error21");
        }
    }
}
