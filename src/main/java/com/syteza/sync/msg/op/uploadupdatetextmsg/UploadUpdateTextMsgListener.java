package com.syteza.sync.msg.op.uploadupdatetextmsg;

/**
 * Result of an update-text upload: an error code and message, or the server guid and luid.
 */
public interface UploadUpdateTextMsgListener {
    void onError(int errCode, String errMsg);
    void onResponse(String guid, String luid);
}
