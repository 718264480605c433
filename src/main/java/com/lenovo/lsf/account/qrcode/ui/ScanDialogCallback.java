/*
 * Dialog callback for scanned text that is not a login code. Confirm sends message 1009 to the
 * scan activity's decode handler, if one exists, before closing the dialog; dismiss and cancel
 * only close it.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class ScanDialogCallback implements DialogCallback {
    final CaptureActivity activity;

    ScanDialogCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onConfirm() {
        if (activity.decodeHandler != null) {
            activity.decodeHandler.sendEmptyMessage(1009);
        }
        DialogHelper.dismissDialog();
    }

    @Override
    public void onCancel() {
        DialogHelper.dismissDialog();
    }
}
