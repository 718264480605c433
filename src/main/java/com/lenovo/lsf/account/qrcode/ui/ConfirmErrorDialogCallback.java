/*
 * Dialog callback for a failed confirm request. All three buttons close the dialog, and only
 * confirm also finishes the confirm screen through the task's activity, with no result code set.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class ConfirmErrorDialogCallback implements DialogCallback {
        final ConfirmLoginTask task;

        ConfirmErrorDialogCallback(ConfirmLoginTask task) {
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
