/*
 * Main-thread handler for CaptureActivity. Message 2 clears other queued 2s and forwards 1009 to
 * the activity's decode handler when one exists. Message 1 only clears queued 1s, and other codes
 * are ignored.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.Handler;
import android.os.Message;

class CaptureHandler extends Handler {
    final CaptureActivity activity;

    CaptureHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case 2:
                activity.captureHandler.removeMessages(2);
                if (activity.decodeHandler != null) {
                    activity.decodeHandler.sendEmptyMessage(1009);
                    return;
                }
                break;
            case 1:
                activity.captureHandler.removeMessages(1);
                return;
        }
    }
}
