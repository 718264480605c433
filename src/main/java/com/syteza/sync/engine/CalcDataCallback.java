/*
 * Receives the outcome of the mapping calculation that opens each sync run. On error it ends the
 * run as state 3 with the error code, and a cancel is only logged. On success it records the data
 * version, sets the engine's process state to 2 and sends the check request with the engine's
 * check listener.
 */
package com.syteza.sync.engine;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.mapping.MappingCallback;
import com.syteza.sync.engine.check.CheckRequester;
import com.syteza.sync.util.Logger;

class CalcDataCallback implements MappingCallback {
	final SyncEngine engine;

	CalcDataCallback(SyncEngine _engine) {
		engine = _engine;
	}

	@Override
	public void onCancel() {
		Logger.log(SyncEngine.TAG, "calc data cancel");
	}

	@Override
	public void onError(int errCode, String errMsg) {
		Logger.log(SyncEngine.TAG, "calc data error");

		engine.notifyState(
				3, errCode);
	}

	@Override
	public void onComplete(String data_version) {
		Logger.log(SyncEngine.TAG, "calc data success");

		{
			Logger.log("DBHelper",
					"calc data end@@@@@@@@@@@@");
			MappingDao.getInstance().dumpMappings();
		}

		{
			String text = String.format(
					"calc data success, data version is "
							+ "%s", data_version);
			Logger.log(SyncEngine.TAG, text);
		}

		// The version is stored before the check is sent because SyncEngine.doSuccess later reads
		// it from SyncConfig and persists it.
		SyncConfig.getInstance().setDataVersion(data_version);
		engine.notifyProcessState(2);

		CheckRequester.getInstance(engine.mContext)
				.sendRequest(data_version,
						engine.mCheckDataListener);
	}
}
