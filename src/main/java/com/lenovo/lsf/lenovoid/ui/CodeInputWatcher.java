package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Six digits typed in the real-name code field are checked at once. */
class CodeInputWatcher implements TextWatcher {
    final RealnameAuthSecondActivity activity;

    CodeInputWatcher(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString();
        if (code.matches("^\\d{6}$")) {
            RealnameAuthSecondActivity.startVerifyTask(activity, activity.authName, code);
        }
    }
}
