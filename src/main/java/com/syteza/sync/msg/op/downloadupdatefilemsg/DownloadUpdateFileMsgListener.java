/*
 * Receives the parsed result, or the error code, of one update-file request.
 */
package com.syteza.sync.msg.op.downloadupdatefilemsg;

public interface DownloadUpdateFileMsgListener {
	void onResponse(String guid, String value, long timestamp);
	void onError(int code, String errMsg);
}
