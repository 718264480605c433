package com.lenovo.lsf.lenovoid.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void show(Context context, int messageId) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        ProgressDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
