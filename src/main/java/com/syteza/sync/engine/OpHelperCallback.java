/*
 * Receives progress and outcome while the operation list is applied. Each progress report
 * rebroadcasts state 1 with no error code, and the progress values themselves are dropped. An
 * error ends the run as state 3. Success logs the mapping table and finishes through doSuccess.
 */
package com.syteza.sync.engine;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.op.OpHelperListener;
import com.syteza.sync.util.Logger;

class OpHelperCallback implements OpHelperListener {
	final SyncEngine engine;

	OpHelperCallback(SyncEngine _engine) {
		engine = _engine;
	}

	@Override
	public void onCancel() {
		Logger
				.log(SyncEngine.TAG,
						"op helper cancel");
	}

	@Override
	public void onError(int errCode, String errMsg) {
		Logger.log(SyncEngine.TAG,
				"op helper error: " + errMsg);
		engine.notifyState(
				3, errCode);
	}

	@Override
	public void onProgress(int progress,
			String progressStr) {

		engine.notifyState(
				1);
	}

	@Override
	public void onSuccess() {
		Logger.log(SyncEngine.TAG,
				"op helper success");

		{
			Logger.log("DBHelper", "op end@@@@@@@@@@@@@@");
			MappingDao.getInstance().dumpMappings();
		}

		engine.doSuccess();
	}
}
