package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;

/** A complete real-name code is checked at once. */
class VerificationInputListener implements VerificationView.OnInputListener {
    final RealnameAuthSecondActivity activity;

    VerificationInputListener(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String code) {
        RealnameAuthSecondActivity.startVerifyTask(activity, activity.authName, code);
    }
}
