/*
 * Enables the activity's submit button, with white text, only while the watched text and the
 * activity's inputField are both non-empty, and disables it with grey text otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountBindingTextWatcher implements TextWatcher {

	final AccountBindingRegistActivity activity;
	
	public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
		// The watched field's new text comes from the argument, but the other field is read live
		// from the activity, so an edit to either watched field re-checks both.
		if (!"".equals(charsequence.toString()) && !"".equals(activity.inputField.getText().toString())) {
			activity.submitButton.setEnabled(true);
			activity.submitButton.setSelected(true);
			activity.submitButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			activity.submitButton.setEnabled(false);
			activity.submitButton.setTextColor(Color.parseColor("#42000000"));
		}
	}

	AccountBindingTextWatcher(AccountBindingRegistActivity a) {
		activity = a;
	}

	public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {}

	public void afterTextChanged(Editable editable) {}


}
