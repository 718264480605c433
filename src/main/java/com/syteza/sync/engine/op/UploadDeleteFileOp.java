package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.uploaddeletefilemsg.UploadDeleteFileMsgListener;
import com.syteza.sync.msg.op.uploaddeletefilemsg.UploadDeleteFileMsgManager;

public class UploadDeleteFileOp extends OpBase {

    public UploadDeleteFileOp(Context ctx, SyncNode node) {
        super(ctx, node);
    }

    @Override
    public void cancel() {
        UploadDeleteFileMsgManager msg = UploadDeleteFileMsgManager.getInstance(mContext);
        msg.cancelMsg();
    }

    @Override
    public void toDo(final OpListener listener) {
        UploadDeleteFileMsgManager msg = UploadDeleteFileMsgManager.getInstance(mContext);
        // Errors are forwarded unchanged; only a server response leads on to postDo, which is
        // posted to the business handler.
        msg.sendMsg(mNode.guid, new UploadDeleteFileMsgListener() {

            @Override
            public void onError(int errcode, String err) {
                listener.onError(errcode, err);
            }

            @Override
            public void onResponse() {
                SyncEngine.getBusinessHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        UploadDeleteFileOp.this.postDo(mNode.guid, listener);
                    }
                });
            }

        });
    }

    /**
     * The mapping is deleted before onSuccess, so the listener already sees it gone.
     */
    final void postDo(String guid, OpListener listener) {
        MappingDao.getInstance().deleteByGuid(guid);
        listener.onSuccess();
    }

}
