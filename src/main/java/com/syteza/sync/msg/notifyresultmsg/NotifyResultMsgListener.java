/*
 * Callback for a result notification: success with no data, or error.
 */
package com.syteza.sync.msg.notifyresultmsg;

public interface NotifyResultMsgListener {
	public void onSuccess();

	public void onError(int errCode, String errMsg);
}
