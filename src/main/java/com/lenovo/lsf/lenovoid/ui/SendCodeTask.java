package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Sends the rename code to the new account name by SMS (or mail) or, out of SMS mode, by voice
 * call; the resend countdown starts again once sent.
 */
class SendCodeTask extends AsyncTask<String, Void, Integer> {
    final UpdateAccountNameActivityStepThird activity;

    SendCodeTask(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String channel = params[0].contains("@") ? "mail" : activity.useSmsCode ? "sms" : "voice";
        return activity.post("sdk/code/send", "target", params[0], "channel", channel,
                "lpsutgt", activity.loginTicket());
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.sendCodeTask = null;
        if (result == 0) {
            activity.countDownTimer.start();
        } else {
            ResourceHelper.showErrorByName(activity, "lenovouser_login_error21");
        }
    }
}
