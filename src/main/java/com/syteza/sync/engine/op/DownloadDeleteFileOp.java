/*
 * Removes a file that was deleted on the server: the file on disk, its local entry through
 * DataAccessHelper and its mapping, all in one task posted to the business handler.
 */
package com.syteza.sync.engine.op;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.util.Logger;

import java.io.File;

public class DownloadDeleteFileOp extends OpBase {

    private static final String TAG = DownloadDeleteFileOp.class.getSimpleName();

    public DownloadDeleteFileOp(Context context, SyncNode node) {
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
        Logger.log(TAG, "post do path is " + mNode.path);

        File file = new File(mNode.path);
        if (file.exists()) {
            file.delete();
        }
        // Scanning the path after deletion lets the media scanner drop the missing file from its
        // index.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(scanIntent);

        // If this fails, the file is already gone, the mapping stays unmarked and 1003 is
        // reported.
        if (!DataAccessHelper.getInstance().deleteFile(mNode.luid)) {
            listener.onError(1003, "DataAccessProxy op failed");
            return;
        }

        MappingDao.getInstance().markDeletedByServer(mNode.luid);

        listener.onSuccess();
    }

    /**
     * Nothing to stop, since the work is a single posted task.
     */
    @Override
    public void cancel() {

    }
}
