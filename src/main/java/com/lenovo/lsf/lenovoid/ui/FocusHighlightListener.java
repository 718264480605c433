package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Marks an input's row as selected while the input has the focus.
 */
class FocusHighlightListener implements View.OnFocusChangeListener {
    final Activity activity;
    final ViewGroup row;

    FocusHighlightListener(Activity activity, ViewGroup row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        row.setSelected(hasFocus);
    }
}
