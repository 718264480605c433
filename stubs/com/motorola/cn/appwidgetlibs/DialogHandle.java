package com.motorola.cn.appwidgetlibs;

import android.app.Dialog;

/**
 * Stand-in for the platform dialog library's handle (the library can't be had): a dialog shown
 * by AppDialog, handed to its listener.
 */
public class DialogHandle {

    public interface DialogListener {
        void onNegativeClick(DialogHandle handle);

        void onPositiveClick(DialogHandle handle);
    }

    private final Dialog dialog;

    DialogHandle(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
