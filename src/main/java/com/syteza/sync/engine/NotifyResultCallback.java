/*
 * Listens for the outcome of sending the final sync result; both outcomes are only logged and
 * change no engine state.
 */
package com.syteza.sync.engine;

import com.syteza.sync.msg.notifyresultmsg.NotifyResultMsgListener;
import com.syteza.sync.util.Logger;

class NotifyResultCallback implements NotifyResultMsgListener {
	final SyncEngine engine;

	NotifyResultCallback(SyncEngine _engine) {
		engine = _engine;
	}

	@Override
	public void onError(int errCode, String errMsg) {
		Logger.log(SyncEngine.TAG, "notify result error");
	}

	@Override
	public void onSuccess() {
		Logger.log(SyncEngine.TAG, "notify result success");
	}
}
