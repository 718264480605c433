package com.lenovo.lsf.lenovoid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * One message dialog at a time for the account screens.
 */
public class DialogHelper {
    private static AlertDialog dialog;

    /**
     * Shows msg, or the string msgId when msg is null. The positive button reports onConfirm; a
     * negative button (negId != -1) and back report onCancel; any close reports onDismiss, except
     * that of a dialog a newer one has replaced.
     */
    public static void showDialog(Activity activity, String title, int msgId, String msg, int posId, int negId,
            boolean flag1, final DialogCallback callback, boolean flag2, boolean flag3) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        } else {
            builder.setMessage(msgId);
        }
        builder.setPositiveButton(posId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        if (negId != -1) {
            builder.setNegativeButton(negId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // a dialog replaced by a newer one reports nothing: its caller would close the newer one
                if (callback != null && (dialog == null || dialog == d)) {
                    callback.onDismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public static void dismissDialog() {
        AlertDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
