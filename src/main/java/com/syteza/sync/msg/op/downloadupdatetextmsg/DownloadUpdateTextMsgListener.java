/*
 * Receives the parsed result, or the error code, of one update-text request.
 */
package com.syteza.sync.msg.op.downloadupdatetextmsg;

public interface DownloadUpdateTextMsgListener {
	void onResponse(String guid, String value, long timestamp);
	void onError(int code, String errMsg);
}
