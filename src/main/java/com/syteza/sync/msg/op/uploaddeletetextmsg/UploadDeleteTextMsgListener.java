/*
 * Receives either an error code and message, or a bare success signal.
 */
package com.syteza.sync.msg.op.uploaddeletetextmsg;

public interface UploadDeleteTextMsgListener {
    void onError(int errCode, String errMsg);
    void onResponse();
}
