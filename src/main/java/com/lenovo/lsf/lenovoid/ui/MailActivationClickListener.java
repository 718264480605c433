package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

class MailActivationClickListener implements View.OnClickListener {
    final ActivationbyMailActivity activity;

    MailActivationClickListener(ActivationbyMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onOkClick(view);
    }
}
