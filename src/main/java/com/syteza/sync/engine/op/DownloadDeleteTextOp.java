/*
 * Deletes a local text entry that was removed on the server, then marks its mapping as deleted by
 * the server, all in one task on the business handler.
 */
package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.util.Logger;

public class DownloadDeleteTextOp extends OpBase {

	private static final String TAG = DownloadDeleteTextOp.class.getSimpleName();

	public DownloadDeleteTextOp(Context context, SyncNode node) {
		super(context, node);
	}

	@Override
	public void toDo(final OpListener listener) {

		SyncEngine.getBusinessHandler().post(new Runnable() {

			@Override
			public void run() {
				postDo(listener);
			}
		});
	}

	final void postDo(final OpListener listener) {
		Logger.log(TAG, "dwonload delete text op luid is " + mNode.luid);

		// If the local delete fails, the mapping stays unmarked and 1003 is reported.
		if (!DataAccessHelper.getInstance().deleteText(mNode.luid)) {
			listener.onError(1003, "DataAccessProxy op failed");
			return;
		}

		MappingDao.getInstance().markDeletedByServer(mNode.luid);

		listener.onSuccess();
	}

	@Override
	public void cancel() {

	}
}
