/*
 * Encrypts a text node's body and sends it with the node's guid, luid and timestamp, reporting the
 * server's answer to the OpListener. Unlike the delete ops, success is reported straight from the
 * message callback rather than posted to the business handler.
 */
package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.uploadupdatetextmsg.UploadUpdateTextMsgListener;
import com.syteza.sync.msg.op.uploadupdatetextmsg.UploadUpdateTextMsgManager;
import com.syteza.sync.util.CryptoUtil;

/**
 * Sends a text node's content under its guid and luid. The content is encrypted to hex
 * first.
 */
public class UploadUpdateTextOp extends OpBase {

    public UploadUpdateTextOp(Context ctx, SyncNode node) {
        super(ctx, node);
    }

    @Override
    public void cancel() {
        // Only the message is cancelled; no storage task is involved for text.
        UploadUpdateTextMsgManager msg = UploadUpdateTextMsgManager.getInstance(mContext);
        msg.cancelMsg();
    }

    @Override
    public void toDo(final OpListener listener) {
        String content = CryptoUtil.encryptToHex(mNode.text);

        UploadUpdateTextMsgManager msg = UploadUpdateTextMsgManager.getInstance(mContext);
        msg.sendMsg(mNode.guid, mNode.luid, content, mNode.timestamp, new UploadUpdateTextMsgListener() {

            @Override
            public void onError(int errcode, String err) {
                listener.onError(errcode, err);
            }

            @Override
            public void onResponse(String guid, String folderId) {
                // The guid and folderId from the server are ignored, and nothing local is updated.
                listener.onSuccess();
            }

        });
    }
}
