/*
 * Routes op-list message replies back to OpListLoader. Continue requests and responses are posted
 * to the business handler as ContinueTask and ResponseTask, while errors go straight to the
 * loader's PagerListener on the thread that reports them.
 */
package com.syteza.sync.engine.oplist;

import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.msg.getoplistmsg.GetOpListMsgListener;
import com.syteza.sync.msg.getoplistmsg.OpMsgInfo;

import java.util.ArrayList;

class OpListCallback implements GetOpListMsgListener {

	final OpListLoader owner;

	OpListCallback(OpListLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onContinue() {
		SyncEngine.getBusinessHandler().post(new ContinueTask(this));
	}

	@Override
	public void onResponse(ArrayList<OpMsgInfo> msgs) {
		SyncEngine.getBusinessHandler().post(new ResponseTask(this, msgs));
	}

	@Override
	public void onError(int errorCode, String message) {
		owner.callback.onFailed(errorCode, message);
	}
}
