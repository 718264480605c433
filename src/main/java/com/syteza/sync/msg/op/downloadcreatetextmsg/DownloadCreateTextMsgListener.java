/*
 * Receives the parsed result, or the error code, of one create-text request.
 */
package com.syteza.sync.msg.op.downloadcreatetextmsg;

public interface DownloadCreateTextMsgListener {
	void onResponse(String guid, String content, long timestamp);
	void onError(int code, String errMsg);
}
