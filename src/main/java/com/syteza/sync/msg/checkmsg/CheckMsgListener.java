/*
 * Callback for a check request: parsed result, or error code and message.
 */
package com.syteza.sync.msg.checkmsg;

public interface CheckMsgListener {
	public void onResponse(CheckMsgInfo checkMsgInfo);

	public void onError(int errCode, String errMsg);
}
