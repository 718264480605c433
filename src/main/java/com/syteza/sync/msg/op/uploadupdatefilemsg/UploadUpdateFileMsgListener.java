package com.syteza.sync.msg.op.uploadupdatefilemsg;

/**
 * Result of an update-file upload: an error code and message, or the server guid and luid.
 */
public interface UploadUpdateFileMsgListener {
    void onError(int errCode, String errMsg);
    void onResponse(String guid, String luid);
}
