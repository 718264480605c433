/*
 * Receives the parsed result, or the error code, of one create-file request.
 */
package com.syteza.sync.msg.op.downloadcreatefilemsg;

public interface DownloadCreateFileMsgListener {
	void onResponse(String guid, String filepath, String md5, long timestamp);
	void onError(int code, String errMsg);
}
