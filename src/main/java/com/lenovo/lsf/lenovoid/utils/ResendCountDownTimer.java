package com.lenovo.lsf.lenovoid.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a resend label: disabled with the seconds left while running, enabled again at
 * the end.
 */
public class ResendCountDownTimer extends CountDownTimer {
    private final TextView label;
    private CountdownListener listener;

    public ResendCountDownTimer(TextView label, long total, long tick, boolean unused, CountdownListener listener) {
        super(total, tick);
        this.label = label;
        this.listener = listener;
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        label.setEnabled(false);
        label.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        label.setEnabled(true);
        if (listener != null) {
            listener.onCountdownFinish(true);
        }
    }
}
