/*
 * Dialog callback for a failed cancel request. Every button closes the dialog, and only confirm
 * also finishes the confirm screen that the cancel task belongs to.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class CancelErrorDialogCallback implements DialogCallback {
        final CancelLoginTask task;

        CancelErrorDialogCallback(CancelLoginTask task) {
            this.task = task;
        }

        @Override
        public void onDismiss() {
            DialogHelper.dismissDialog();
        }

        @Override
        public void onConfirm() {
            DialogHelper.dismissDialog();
            task.activity.finish();
        }

        @Override
        public void onCancel() {
            DialogHelper.dismissDialog();
        }
}
