/*
 * Sends the next page of local mapping items when the server asks to continue. Page p starts at
 * item (p-1)*5000 and holds up to 5000 items, so page 3 starts at offset 10000.
 */
package com.syteza.sync.engine.oplist;

import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.mapping.MappingData;
import com.syteza.sync.msg.getoplistmsg.GetOpListMsgManager;

import java.util.ArrayList;

class ContinueTask implements Runnable {

	final OpListCallback owner;

	ContinueTask(OpListCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int page = owner.owner.nextPage();
		ArrayList<MappingData> items = SyncConfig.getInstance().getItems((page - 1) * 5000, 5000);
		GetOpListMsgManager.getInstance(owner.owner.context).sendMsg(
				owner.owner.getSyncKey(),
				page,
				owner.owner.getPageCount(),
				items,
				owner.owner.listener);
	}
}
