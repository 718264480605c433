/*
 * Dialog callback for a missing stored ticket (USS-C0202). Every button closes the dialog, and
 * confirm also finishes the scanning activity held by the login task.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class TgtErrorDialogCallback implements DialogCallback {
    final LoginByQrTask loginTask;

    TgtErrorDialogCallback(LoginByQrTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onDismiss() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogHelper.dismissDialog();
        loginTask.activity.finish();
    }

    @Override
    public void onCancel() {
        DialogHelper.dismissDialog();
    }
}
