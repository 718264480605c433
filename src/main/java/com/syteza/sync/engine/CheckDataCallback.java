/*
 * Handles the server's answer to the data check and decides whether an operation list is needed.
 * An empty realm or fssid fails the run with state 3 and code 1202. An empty session id means
 * nothing to fetch, so the run finishes through doSuccess. Otherwise the process state moves to 3
 * and the op-list loader starts with the engine's listener.
 */
package com.syteza.sync.engine;

import com.syteza.sync.engine.check.CheckCallback;
import com.syteza.sync.engine.oplist.OpListLoader;
import com.syteza.sync.util.Logger;

class CheckDataCallback implements CheckCallback {
	final SyncEngine engine;

	CheckDataCallback(SyncEngine _engine) {
		engine = _engine;
	}

	@Override
	public void onCancel() {
		Logger.log(SyncEngine.TAG, "check data cancel");
	}

	@Override
	public void onError(int errCode, String errMsg) {
		Logger.log(SyncEngine.TAG, "check data failed");

		engine.notifyState(
				3, errCode);
	}

	@Override
	public void onResponse(String session_id, String realm, String fssid) {
		Logger.log(SyncEngine.TAG, "check data success");

		if (realm.isEmpty()) {
			Logger.log(SyncEngine.TAG, "realm is empty");
			engine.notifyState(3, 1202);
			return;
		}

		if (fssid.isEmpty()) {
			Logger.log(SyncEngine.TAG, "fssid is empty");
			engine.notifyState(3, 1202);
			return;
		}

		// These are written only after both checks pass, so a rejected answer leaves the earlier
		// values in place.
		SyncConfig.getInstance().setRealm(realm);
		SyncConfig.getInstance().setFssid(fssid);

		if (session_id.isEmpty()) {
			Logger.log(SyncEngine.TAG, "session id is empty");
			engine.doSuccess();
		} else {
			engine.notifyProcessState(3);
			OpListLoader.getInstance(engine.mContext)
					.start(session_id, engine.mGetOpListener);
		}
	}
}
