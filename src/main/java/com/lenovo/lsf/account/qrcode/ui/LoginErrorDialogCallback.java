/*
 * Dialog callback for the generic QR login error. Each button closes the dialog, and confirm also
 * finishes the scanning activity held by the login task, ending the scan without reaching the
 * confirm screen.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class LoginErrorDialogCallback implements DialogCallback {
        final LoginByQrTask loginTask;

        LoginErrorDialogCallback(LoginByQrTask loginTask) {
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
