/*
 * Runnable posted by XUISyncApi.clearByUid; it deletes mapping rows for one user id on the
 * business handler's thread.
 */
package com.syteza.sync.api;

import com.syteza.sync.db.MappingDao;

class ClearByUidTask implements Runnable {
	final XUISyncApi api;
	final String uid;
	ClearByUidTask(XUISyncApi api, String uid) {
		this.api = api;
		this.uid = uid;
	}
	
	public void run() {
		MappingDao.getInstance().deleteByUserId(this.uid);
	}
}
