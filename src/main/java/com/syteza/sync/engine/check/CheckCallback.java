/*
 * Outcome of a check request: cancelled, failed with a code and message, or answered.
 */
package com.syteza.sync.engine.check;

public interface CheckCallback {

    public void onCancel();

    public void onError(int code, String msg);

    public void onResponse(String sessionId, String url, String fssid);
}
