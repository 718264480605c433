/*
 * Receives either an error code and message, or a bare success signal.
 */
package com.syteza.sync.msg.op.uploaddeletefilemsg;

public interface UploadDeleteFileMsgListener {
    void onError(int errCode, String errMsg);
    void onResponse();
}
