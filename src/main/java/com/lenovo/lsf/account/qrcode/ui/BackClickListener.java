/*
 * Finishes the scan screen when the view this listener is set on is clicked.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    BackClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
