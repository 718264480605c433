package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.downloadupdatetextmsg.DownloadUpdateTextMsgListener;
import com.syteza.sync.msg.op.downloadupdatetextmsg.DownloadUpdateTextMsgManager;
import com.syteza.sync.util.CryptoUtil;
import com.syteza.sync.util.HashUtil;
import com.syteza.sync.util.Logger;

public class DownloadUpdateTextOp extends OpBase {
    private static final String TAG = DownloadUpdateTextOp.class.getSimpleName();

    public DownloadUpdateTextOp( Context context, SyncNode node ) {
        super(context, node);
    }

    /**
     * The local id is looked up from the guid in the response, not from the node; an empty result
     * fails with code 1003 before any write.
     */
    final void postDo( final String guid, final String content, final long timestamp, OpListener listener ) {
        String txt = CryptoUtil.decryptFromHex(content);

        String luid = MappingDao.getInstance().getLuidByGuid(guid, false);
        if(luid.isEmpty()) {
            String detailMsg = String.format("update text failed, guid is %s, luid is empty", guid);
            Logger.log(TAG, detailMsg);
            listener.onError(1003, detailMsg);
            return;
        }
        boolean bOK = DataAccessHelper.getInstance().updateText(luid, txt);
        if(!bOK) {
            listener.onError(1003, "DataAccessProxy op failed" );
            return;
        }

        // The hash is computed on the decrypted plaintext, the same text just written locally, and
        // is stored with the server timestamp.
        String md5 = HashUtil.hashText(txt);
        MappingDao.getInstance().updateMd5AndTimeStamp(luid, md5, timestamp);
        listener.onSuccess();
    }

    /**
     * Only the outstanding message request is cancelled; once postDo has been posted to the
     * handler it still runs.
     */
    public void cancel() {
        DownloadUpdateTextMsgManager.getInstance(mContext).cancelMsg();
    }

    public void toDo( final OpListener listener ) {
        DownloadUpdateTextMsgManager.getInstance(mContext).
				sendMsg(mNode.guid, new DownloadUpdateTextMsgListener(){
                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onResponse( final String guid, final String content, final long timestamp) {
                        SyncEngine.getBusinessHandler().post( new Runnable() {
                            @Override
                            public void run() {
                                postDo(guid, content, timestamp, listener);
                            }
                        });
                    }
                });
    }
}
