package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Account field of the binding screen: OK needs both fields; clear follows the account. */
class AccountInputWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    AccountInputWatcher(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        activity.okButton.setEnabled(s.length() > 0 && activity.passwordInput.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
