package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

/**
 * Error dialog of the account info page: OK closes the screen.
 */
class H5ErrorDialogListener implements DialogCallback {
    final AccountH5InfoActivity activity;

    H5ErrorDialogListener(AccountH5InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogHelper.dismissDialog();
        activity.finish();
    }

    @Override
    public void onCancel() {
        DialogHelper.dismissDialog();
    }
}
