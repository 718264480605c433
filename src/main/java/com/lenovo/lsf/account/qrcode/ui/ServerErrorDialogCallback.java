/*
 * Dialog callback for the USS-0233 server error. Every button closes the dialog, and confirm also
 * finishes the scanning activity that the login task was started from.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class ServerErrorDialogCallback implements DialogCallback {
    final LoginByQrTask loginTask;

    ServerErrorDialogCallback(LoginByQrTask loginTask) {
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
