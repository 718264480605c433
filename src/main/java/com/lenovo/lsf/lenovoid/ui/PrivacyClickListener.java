package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/** The privacy link of the registration screen. */
class PrivacyClickListener implements View.OnClickListener {
    final RegistByEmailActivity activity;

    PrivacyClickListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RegistByEmailActivity.openProtocol(activity, view, "privacy");
    }
}
