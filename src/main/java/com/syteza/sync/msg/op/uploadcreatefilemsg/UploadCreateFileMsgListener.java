/*
 * Receives either an error code and message, or the returned guid and luid.
 */
package com.syteza.sync.msg.op.uploadcreatefilemsg;

public interface UploadCreateFileMsgListener {
    void onError(int errCode, String errMsg);
    void onResponse(String guid, String luid);
}
