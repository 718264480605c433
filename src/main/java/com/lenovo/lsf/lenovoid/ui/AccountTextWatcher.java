package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Account field of the registration screen: Next and clear follow the text; mail domains are
 * suggested.
 */
class AccountTextWatcher implements TextWatcher {
    final RegistByEmailActivity activity;

    AccountTextWatcher(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        RegistByEmailActivity.updateNextButton(activity, text);
        activity.clearAccountButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (text.length() > 0) {
            String name = text.contains("@") ? text.substring(0, text.indexOf('@')) : text;
            List<String> suggestions = new ArrayList<String>();
            for (String suffix : activity.emailSuffixes) {
                String mail = name + "@" + suffix;
                if (mail.startsWith(text) && !mail.equals(text)) {
                    suggestions.add(mail);
                }
            }
            activity.accountInput.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, suggestions));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
