package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Password field of the binding screen: OK needs both fields. */
class PasswordInputWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    PasswordInputWatcher(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.okButton.setEnabled(s.length() > 0 && activity.accountInput.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
