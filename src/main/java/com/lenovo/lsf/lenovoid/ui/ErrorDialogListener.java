package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

/**
 * Error dialog of the safe question page: OK closes the screen when quit is set.
 */
class ErrorDialogListener implements DialogCallback {
    final SafeQuestionActivity activity;
    final boolean quit;

    ErrorDialogListener(SafeQuestionActivity activity, boolean quit) {
        this.activity = activity;
        this.quit = quit;
    }

    @Override
    public void onDismiss() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogHelper.dismissDialog();
        if (quit) {
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
        DialogHelper.dismissDialog();
    }
}
