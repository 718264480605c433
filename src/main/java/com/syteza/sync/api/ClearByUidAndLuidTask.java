/*
 * Runnable posted by XUISyncApi.clearByUidAndLuid; it deletes mapping rows for one user id and
 * luid on the business handler's thread.
 */
package com.syteza.sync.api;

import com.syteza.sync.db.MappingDao;

class ClearByUidAndLuidTask implements Runnable {
	final XUISyncApi api;
	final String uid;
	final String luid;
	ClearByUidAndLuidTask(XUISyncApi api, String uid, String luid) {
		this.api = api;
		this.uid = uid;
		this.luid = luid;
	}
	
	public void run() {
		MappingDao.getInstance().deleteByUserIdAndLuid(this.uid, this.luid);
	}
}
