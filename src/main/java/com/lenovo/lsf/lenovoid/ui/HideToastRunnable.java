package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utils.CustomToast;

/**
 * Hides a custom toast after two seconds (runs on its own thread).
 */
class HideToastRunnable implements Runnable {
    final RegistByEmailActivity activity;
    final CustomToast toast;

    HideToastRunnable(RegistByEmailActivity activity, CustomToast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast.hide();
            }
        });
    }
}
