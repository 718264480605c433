package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the safe mail / phone screen: confirm and clear follow the text; a mail gets domain
 * suggestions.
 */
class InputTextWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumActivity activity;

    InputTextWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        activity.confirmButton.setEnabled(text.length() > 0);
        activity.clearIcon.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (!activity.currentAccount.contains("@") && text.length() > 0) {
            String name = text.contains("@") ? text.substring(0, text.indexOf('@')) : text;
            List<String> suggestions = new ArrayList<String>();
            for (String domain : activity.emailDomains) {
                String mail = name + "@" + domain;
                if (mail.startsWith(text) && !mail.equals(text)) {
                    suggestions.add(mail);
                }
            }
            activity.inputEdit.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, suggestions));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
