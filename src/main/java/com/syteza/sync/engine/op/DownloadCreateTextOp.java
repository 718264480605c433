package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.downloadcreatetextmsg.DownloadCreateTextMsgListener;
import com.syteza.sync.msg.op.downloadcreatetextmsg.DownloadCreateTextMsgManager;
import com.syteza.sync.util.CryptoUtil;
import com.syteza.sync.util.HashUtil;
import com.syteza.sync.util.Logger;

public class DownloadCreateTextOp extends OpBase {

    private static final String TAG = DownloadCreateTextOp.class.getSimpleName();

    public DownloadCreateTextOp(Context context, SyncNode node) {
        super(context, node);
    }

    @Override
    public void toDo(final OpListener listener) {

        DownloadCreateTextMsgManager.getInstance(mContext).sendMsg(mNode.guid, new DownloadCreateTextMsgListener() {

            @Override
            public void onResponse(final String guid, final String value, final long timestamp) {

                SyncEngine.getBusinessHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        postDo(guid, value, timestamp, listener);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                // Unlike the file download op, request errors pass through with their original
                // code.
                listener.onError(errorCode, message);
            }
        });
    }

    /**
     * value is hex-encoded ciphertext. A null or empty local id gives 1003. The mapping stores an
     * MD5 of the decrypted text. If addTextMapping returns false, this is only logged and the op
     * still succeeds, because the text has already been added.
     */
    final void postDo(final String guid, final String value, final long timestamp, final OpListener listener) {

        String text = CryptoUtil.decryptFromHex(value);

        String localId = DataAccessHelper.getInstance().addText(text);
        if (localId == null) {
            listener.onError(1003, "DataAccessProxy op failed");
            return;
        }
        if (localId.isEmpty()) {
            listener.onError(1003, "DataAccessProxy op failed");
            return;
        }

        String md5 = HashUtil.hashText(text);
        boolean result = MappingDao.getInstance().addTextMapping(localId, guid, md5, timestamp);
        if (!result) {
            String msg = String.format("add text failed, guid is exist %s", guid);
            Logger.log(TAG, msg);
        }

        listener.onSuccess();
    }

    @Override
    public void cancel() {

        // Cancels only the pending request; a postDo that is already posted still runs.
        DownloadCreateTextMsgManager.getInstance(mContext).cancelMsg();
    }
}
