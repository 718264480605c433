package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.userauth.task.GotoVerifyTask;

/**
 * Asks the server to text the activation code to the account; on failure the resend button is
 * given back at once.
 */
class PhoneSendCodeTask extends GotoVerifyTask {
    final ActivationbyPhoneActivity activity;

    PhoneSendCodeTask(Context context, ActivationbyPhoneActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!Integer.valueOf(0).equals(result)) {
            ResourceHelper.showErrorByName(activity, "lenovouser_login_error21");
            activity.resetResendButton();
        }
    }
}
