package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/** The terms link of the registration screen. */
class AgreementClickListener implements View.OnClickListener {
    final RegistByEmailActivity activity;

    AgreementClickListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RegistByEmailActivity.openProtocol(activity, view, "protocol");
    }
}
