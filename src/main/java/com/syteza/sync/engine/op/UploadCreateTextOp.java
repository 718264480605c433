package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.uploadcreatetextmsg.UploadCreateTextMsgListener;
import com.syteza.sync.msg.op.uploadcreatetextmsg.UploadCreateTextMsgManager;
import com.syteza.sync.util.CryptoUtil;

public class UploadCreateTextOp extends OpBase {

    public UploadCreateTextOp( Context context, SyncNode node ) {
        super(context, node);
    }

    /**
     * Uses the luid echoed in the response, not the node's, to find the mapping row.
     */
    final void postDo( final String guid, final String luid, OpListener listener ) {
        MappingDao.getInstance().updateGuidByLuid(luid, guid);
        listener.onSuccess();
    }

    public void cancel() {
        UploadCreateTextMsgManager.getInstance(mContext).cancelMsg();
    }

    @Override
    public void toDo( final OpListener listener ) {
        // Only the encrypted hex form leaves the device; DownloadUpdateTextOp decrypts incoming
        // text with the matching call.
        String txt = CryptoUtil.encryptToHex(mNode.text);

        UploadCreateTextMsgManager.getInstance(mContext).
				sendMsg(mNode.luid, txt, mNode.timestamp, new UploadCreateTextMsgListener(){
                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onResponse( final String guid, final String luid ) {
                        SyncEngine.getBusinessHandler().post( new Runnable() {
                            @Override
                            public void run() {
                                postDo(guid, luid, listener);
                            }
                        });
                    }
                });
    }
}
