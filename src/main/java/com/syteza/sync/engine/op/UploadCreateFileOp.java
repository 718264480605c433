package com.syteza.sync.engine.op;

import android.content.Context;

import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.FssCloudApi;
import com.syteza.fss.api.IFssApi;
import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.op.uploadcreatefilemsg.UploadCreateFileMsgListener;
import com.syteza.sync.msg.op.uploadcreatefilemsg.UploadCreateFileMsgManager;
import com.syteza.sync.util.Logger;

import java.io.File;

public class UploadCreateFileOp extends OpBase {
    static final String TAG = UploadCreateFileOp.class.getSimpleName();
    OpListener mOpListener = null;
    /**
     * Non-null only while the upload is running; both callback outcomes reset it.
     */
    String mTaskId = null;

    public UploadCreateFileOp( Context context, SyncNode node ) {
        super(context, node);
    }

    /**
     * Cancels whichever stage is active; both calls are made because cancel can arrive before or
     * after the transfer ends.
     */
    public void cancel() {
        if( mTaskId != null ) {
            FssCloudApi.getInstance(mContext).cancelTask(mTaskId);
        }

        UploadCreateFileMsgManager.getInstance(mContext).cancelMsg();
    }

    private IFssApi.ProgressCallback mUploadFileCallBack = new IFssApi.ProgressCallback() {
        public void onError(String taskId, int errorCode, String errorMsg) {
            Logger.log(TAG, "upload file error");
            mTaskId = null;

            mOpListener.onError(1007, errorMsg);
        }

        /**
         * 上传下载进度回调
         *
         * @param taskId 任务ID
         * @param currentSize 当前进度
         * @param totalSize 任务总体积
         */
        public void onProgress(String taskId, long currentSize, long totalSize) {
            Logger.log(TAG, "upload file progress");
        }

        /**
         * 上传下载完成
         *
         * @param taskId 任务ID
         * @param fileMeta 文件对应的meta信息
         */
        public void onSuccess(String taskId, FileMeta fileMeta) {
            Logger.log(TAG, "upload file success");
            mTaskId = null;

            // The metadata message is sent directly from the transfer callback on its thread; only
            // postDo is moved to the business handler.
            postMsg();
        }
    };

    final void postDo( final String guid, final String luid ) {
        // Records the server-assigned guid for the local id, then reports success.
        MappingDao.getInstance().updateGuidByLuid(luid, guid);
        mOpListener.onSuccess();
    }

    final void postMsg() {
        // Sends luid, path, size, refId, md5 and timestamp from the node; errors from this request
        // reach the op's listener.
        UploadCreateFileMsgManager.getInstance(mContext).
				sendMsg(mNode.luid, mNode.path,
                mNode.size, mNode.refId, mNode.md5, mNode.timestamp, new UploadCreateFileMsgListener(){
			        @Override
			        public void onError(int code, String msg) {
                        mOpListener.onError(code, msg);
			        }

			        @Override
			        public void onResponse( final String guid, final String luid ) {
                        SyncEngine.getBusinessHandler().post( new Runnable() {
                            @Override
                            public void run() {
                                postDo(guid, luid);
                            }
                        });
            	    }
        	    });
    }

    @Override
    public void toDo( final OpListener listener ) {
        mOpListener = listener;

        // The local id doubles as the remote object key, so the stored object is named by the
        // luid.
        String objectKey = mNode.luid;
        String path = mNode.path;
        String fssid = SyncConfig.getInstance().getFssid();
        String realm = SyncConfig.getInstance().getRealm();
        String token = SyncConfig.getInstance().getLpsust();
        String detailMsg = String.format("objectKey is %s, path is %s, fssid is %s, realm is %s",
                objectKey, path, fssid, realm);
        Logger.log(TAG, detailMsg);

        // Files larger than 10 MB are uploaded as large files
        boolean largeFile = false;
        File file = new File(path);
        // Example: a 12 MB file is 12,582,912 bytes, more than 10,485,760, so largeFile is true; a
        // missing file has length 0 and goes as a normal upload.
        if (file.length() > 10 * 1024 * 1024) {
            largeFile  = true;
        }

        // Starts the asynchronous upload; completion or failure arrives via mUploadFileCallBack.
        mTaskId = FssCloudApi.getInstance(mContext).uploadFile(fssid, realm, token, objectKey, new File(path), null, mUploadFileCallBack, largeFile);

        Logger.log(TAG, "task id " + mTaskId);
    }
}
