/*
 * Single entry point for check requests: sendRequest stores the caller's callback and hands the
 * message to the check message manager with an adapter, while cancel stops the pending message and
 * then calls onCancel.
 */
package com.syteza.sync.engine.check;

import android.content.Context;

import com.syteza.sync.msg.checkmsg.CheckMsgManager;

public class CheckRequester {
    private static final String TAG = "a";

    private static volatile CheckRequester instance = null;

    private Context context = null;
    CheckCallback callback = null;

    private CheckRequester(Context context) {
        this.context = context;
    }

    public static CheckRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (CheckRequester.class) {
                if (instance == null) {
                    instance = new CheckRequester(context);
                }
            }
        }
        return instance;
    }

    public void cancel() {
        CheckMsgManager.getInstance(context).cancelMsg();
        if (callback != null)
            callback.onCancel();
    }

    public void sendRequest(String info, CheckCallback checkCallback) {
        // The adapter reads this field only when a result arrives, so a later request replaces it
        // and an earlier request's results also reach the new callback.
        callback = checkCallback;

        CheckMsgManager.getInstance(context).sendMsg(info, new CheckListenerAdapter(this));
    }
}
