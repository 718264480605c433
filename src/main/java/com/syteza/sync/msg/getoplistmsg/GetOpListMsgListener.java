/*
 * Callback for a paged op-list upload: next page, final op list, or error.
 */
package com.syteza.sync.msg.getoplistmsg;

import java.util.ArrayList;

public interface GetOpListMsgListener {
	public void onContinue();

	public void onResponse(ArrayList<OpMsgInfo> opMsgInfo);

	public void onError(int errCode, String errMsg);
}
