package com.lenovo.lsf.account.qrcode.ui;

import android.view.View;

/**
 * Back control of the scan screen. It finishes without setting a result.
 */
class BackClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    BackClickListener(CaptureActivity paramCaptureActivity) {
        activity = paramCaptureActivity;
    }

    @Override
    public void onClick(View paramView) {
        activity.finish();
    }
}
