/*
 * Per-op result callbacks: error with code and message, success, or cancel.
 */
package com.syteza.sync.engine.op;

public interface OpListener {
    public void onError(int code, String msg);
    public void onSuccess();
    public void onCancel();
}
