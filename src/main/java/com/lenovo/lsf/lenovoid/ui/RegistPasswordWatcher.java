package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/** The bind button of the final step needs both password fields. */
class RegistPasswordWatcher implements TextWatcher {
    final AccountBindingRegistFinalActivity activity;

    RegistPasswordWatcher(AccountBindingRegistFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean filled = activity.passwordInput.getText().length() > 0 && activity.confirmInput.getText().length() > 0;
        activity.bindButton.setEnabled(filled);
        activity.bindButton.setTextColor(Color.parseColor(filled ? "#ffffff" : "#42000000"));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
