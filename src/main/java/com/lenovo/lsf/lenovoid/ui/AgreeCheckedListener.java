package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

class AgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegistByEmailActivity activity;

    AgreeCheckedListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.isAgreed = checked;
    }
}
