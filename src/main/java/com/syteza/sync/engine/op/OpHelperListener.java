/*
 * Batch-level callbacks: error or progress with code and message, success, cancel.
 */
package com.syteza.sync.engine.op;

public interface OpHelperListener {
    public void onError(int code, String msg);
    public void onProgress(int code, String msg);
    public void onSuccess();
    public void onCancel();
}
