/*
 * First step of a run, posted by OpListLoader.start. It computes the page count, then sends page 1
 * with the first 5000 local mapping items, the sync key and the shared callback.
 */
package com.syteza.sync.engine.oplist;

import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.mapping.MappingData;
import com.syteza.sync.msg.getoplistmsg.GetOpListMsgManager;

import java.util.ArrayList;

class StartTask implements Runnable {

	final OpListLoader owner;

	StartTask(OpListLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.calcPages();
		ArrayList<MappingData> items = SyncConfig.getInstance().getItems(0, 5000);
		GetOpListMsgManager.getInstance(owner.context).sendMsg(owner.getSyncKey(), owner.getCurrentPage(),
				owner.getPageCount(),
				items,
				owner.listener);
	}
}
