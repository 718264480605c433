package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.FssCloudApi;
import com.syteza.fss.api.IFssApi;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.uploadupdatefilemsg.UploadUpdateFileMsgListener;
import com.syteza.sync.msg.op.uploadupdatefilemsg.UploadUpdateFileMsgManager;

import java.io.File;

public class UploadUpdateFileOp extends OpBase {

    public UploadUpdateFileOp(Context ctx, SyncNode node) {
        super(ctx, node);
    }

    @Override
    public void cancel() {
        if (null != mTaskId) {
            IFssApi fsc = FssCloudApi.getInstance(mContext);
            fsc.cancelTask(mTaskId);
        }

        UploadUpdateFileMsgManager msg = UploadUpdateFileMsgManager.getInstance(mContext);
        msg.cancelMsg();
    }

    OpListener ml = null;

    @Override
    public void toDo(final OpListener listener) {
        this.ml = listener;

        String objectKey = mNode.luid;
        String path = mNode.path;

        SyncConfig cfg = SyncConfig.getInstance();
        String fssid = cfg.getFssid();
        String realm = cfg.getRealm();
        String lpsust = cfg.getLpsust();

        /**
         * <P>
         * 第一步：上传文件 如果文件大小大于10M，采用分包方式上传文件，否则一次性上传
         */
        // 是否采取分包上传文件
        boolean b = new File(path).length() > 10 * 1024 * 1024;
        // Files over 10485760 bytes go up in parts; a file of exactly that size, or a missing file
        // whose length reads 0, goes up in one piece.
        IFssApi fsc = FssCloudApi.getInstance(mContext);
        mTaskId = fsc.uploadFile(fssid, realm, lpsust, objectKey, new File(path),
                null, mUploadFileCallBack, b);
    }

    String mTaskId = null;
    private IFssApi.ProgressCallback mUploadFileCallBack = new IFssApi.ProgressCallback() {

        @Override
        public void onSuccess(String taskId, FileMeta filemeta) {
            mTaskId = null;
            postMsg();
        }

        @Override
        public void onError(String taskId, int errCode, String errMsg) {
            mTaskId = null;
            // The storage error code is replaced by the fixed value 1007; only its message is
            // passed on.
            ml.onError(1007, errMsg);
        }

        @Override
        public void onProgress(String taskId, long done, long total) {
        }

    };

    /**
     * Runs only after a successful upload; the guid and folderId in the response are ignored, and
     * onSuccess is posted to the business handler.
     */
    final void postMsg() {
        // 提交网盘
        UploadUpdateFileMsgManager msg = UploadUpdateFileMsgManager.getInstance(mContext);
        msg.sendMsg(mNode.guid, mNode.luid, mNode.path, mNode.size, mNode.refGuid,
                mNode.md5, mNode.timestamp,
                new UploadUpdateFileMsgListener() {

                    @Override
                    public void onError(int errcode, String err) {
                        ml.onError(errcode, err);
                    }

                    @Override
                    public void onResponse(String guid, String folderId) {
                        SyncEngine.getBusinessHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                ml.onSuccess();
                            }
                        });
                    }

                });
    }
}
