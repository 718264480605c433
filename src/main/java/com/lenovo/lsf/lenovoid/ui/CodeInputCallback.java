package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;

/** A complete code of the rename screen is checked at once. */
class CodeInputCallback implements VerificationView.OnInputListener {
    final UpdateAccountNameActivityStepThird activity;

    CodeInputCallback(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String code) {
        UpdateAccountNameActivityStepThird.checkVerifyCode(activity, code);
    }
}
