package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;

/**
 * Resend countdown of the phone activation screen, one tick a second: the button is off and shows
 * the seconds left, then it is given back.
 */
class ResendCountDownTimer extends CountDownTimer {
    final ActivationbyPhoneActivity activity;

    ResendCountDownTimer(ActivationbyPhoneActivity activity, long total) {
        super(total, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.resendButton.setEnabled(false);
        activity.resendButton.setText(activity.resendText + (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        activity.resetResendButton();
    }
}
