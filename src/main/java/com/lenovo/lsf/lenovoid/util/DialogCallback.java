package com.lenovo.lsf.lenovoid.util;

/**
 * What a DialogHelper dialog reports.
 */
public interface DialogCallback {
    void onDismiss();

    void onConfirm();

    void onCancel();
}
