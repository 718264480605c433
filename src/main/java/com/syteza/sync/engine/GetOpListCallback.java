/*
 * Receives the paged operation list for the current sync. A loaded list moves the engine's process
 * state to 4 and hands the nodes to OpHelper with the engine's op listener. A failure ends the run
 * as state 3 with the error code, and onCompleted only logs.
 */
package com.syteza.sync.engine;

import com.syteza.sync.engine.oplist.PagerListener;
import com.syteza.sync.engine.op.OpHelper;
import com.syteza.sync.util.Logger;

import java.util.ArrayList;

class GetOpListCallback implements PagerListener {
	final SyncEngine engine;

	GetOpListCallback(SyncEngine _engine) {
		engine = _engine;
	}

	@Override
	public void onCompleted() {
		Logger.log(SyncEngine.TAG, "get op list cancel");
	}

	@Override
	public void onFailed(int errCode, String errMsg) {
		{
			Logger.log(SyncEngine.TAG, "get op list error:"
					+ errMsg);
		}
		engine.notifyState(
				3, errCode);
	}

	@Override
	public void onLoaded(ArrayList<SyncNode> data) {
		Logger.log(SyncEngine.TAG, "get op list success");

		engine.notifyProcessState(4);

		OpHelper.getInstance(engine.mContext).toDo(data,
					engine.mOpHelperListener);
	}
}
