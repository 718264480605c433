package com.syteza.sync.engine.op;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.FssCloudApi;
import com.syteza.fss.api.IFssApi;
import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.op.downloadupdatefilemsg.DownloadUpdateFileMsgListener;
import com.syteza.sync.msg.op.downloadupdatefilemsg.DownloadUpdateFileMsgManager;
import com.syteza.sync.util.Logger;
import com.syteza.sync.util.NetworkUtil;

import java.io.File;

import org.json.JSONObject;

public class DownloadUpdateFileOp extends OpBase {
    static final String TAG = DownloadUpdateFileOp.class.getSimpleName();
    OpListener mOpListener = null;
    /**
     * Id returned by downloadFile and null when no transfer is running; cancel only cancels a
     * cloud task when this is non-null.
     */
    String mTaskId = null;

    public DownloadUpdateFileOp(Context context, SyncNode node) {
        super(context, node);
    }

    /**
     * Cancels both the pending record request and any started transfer, because cancel can arrive
     * during either stage.
     */
    public void cancel() {
        DownloadUpdateFileMsgManager.getInstance(mContext).cancelMsg();

        if (this.mTaskId != null) {
            FssCloudApi.getInstance(mContext).cancelTask(mTaskId);
        }
    }

    /**
     * Transfer callback; it clears mTaskId on error and on success so a later cancel does not
     * target a finished task.
     */
    private IFssApi.ProgressCallback mDownloadFileCallBack = new IFssApi.ProgressCallback() {
        public void onError(String taskId, int errorCode, String errorMsg) {
            Logger.log(TAG, "download file error");
            mTaskId = null;

            mOpListener.onError(1008, errorMsg);
        }

        /**
         * 上传下载进度回调
         *
         * @param taskId 任务ID
         * @param currentSize 当前进度
         * @param totalSize 任务总体积
         */
        public void onProgress(String taskId, long currentSize, long totalSize) {
            Logger.log(TAG, "download file progress");
        }

        /**
         * 上传下载完成
         *
         * @param taskId 任务ID
         * @param fileMeta 文件对应的meta信息
         */
        public void onSuccess(String taskId, FileMeta fileMeta) {
            Logger.log(TAG, "download file success");
            mTaskId = null;

            // Moves postDo onto the business handler so the local update and mapping write run
            // there rather than on the callback's thread.
            SyncEngine.getBusinessHandler().post(new Runnable() {
                @Override
                public void run() {
                    postDo();
                }
            });
        }
    };

    /**
     * Reads objectName as the remote key and path as the target; an empty path fails with code
     * 1202 before anything on disk is touched.
     */
    final void doDownload(String guid, String content, long timestamp, OpListener listener ) {
        JSONObject j = JsonHelper.getJsonObject(content);
        String objectKey = JsonHelper.getString(j, "objectName");
        String dstPath = JsonHelper.getString(j, "path");
        if(dstPath.isEmpty()) {
            listener.onError(1202 ,"path is empty");
            return;
        }
        // When the app's package name equals one fixed value and the path does not already contain
        // it, a fixed package segment in the path is replaced with the app's own package name, so
        // the file lands under this app's folder instead.
        if(dstPath != null && "com.motorola.cn.notes".equalsIgnoreCase(mContext.getPackageName())) {
            if(!dstPath.contains(mContext.getPackageName())) {
                dstPath = dstPath.replace("com.syteza.notes", mContext.getPackageName());
            }
        }
        // The final path and server timestamp are stored on the node because postDo reads them
        // after the transfer to update local data and the mapping.
        mNode.path = dstPath;
        mNode.timestamp = timestamp;
        File tmp = new File(mNode.path);
        // An existing file at the target is deleted first so the download writes a fresh file; the
        // delete result is not checked.
        if(tmp.exists()) {
            tmp.delete();
        }
        // Parent directories must exist before the transfer starts; on failure no task is created
        // and the error goes through mOpListener.
        if(!NetworkUtil.ensureDirExists(mContext, mNode.path)) {
            mOpListener.onError(1008, "file dir is error");
            return;
        }

        // Account ids and the token are read from the shared SyncConfig at call time, not cached
        // in the op.
        String fssid = SyncConfig.getInstance().getFssid();
        String realm = SyncConfig.getInstance().getRealm();
        String token = SyncConfig.getInstance().getLpsust();
        String detailMsg = String.format("objectKey is %s, path is %s, fssid is %s, realm is %s",
                objectKey, dstPath, fssid, realm );
        Logger.log(TAG, detailMsg);

        // Starts the asynchronous transfer; its outcome arrives later via mDownloadFileCallBack.
        mTaskId = FssCloudApi.getInstance(mContext).downloadFile(fssid, realm, token, objectKey, dstPath, mDownloadFileCallBack);

        Logger.log(TAG, "task id " + mTaskId);
    }

    // Runs on the business handler once the download has finished.
    final void postDo() {
        // If the engine was cancelled during the transfer, the op ends here without calling any
        // listener.
        if(SyncEngine.getInstance().IsCancelFlag()) {
            return;
        }
        File file = new File(mNode.path);
        // The transfer reported success, but the file is still checked on disk before it is
        // recorded.
        if(!file.exists()) {
            mOpListener.onError(1005, "file is not exist");
            return;
        }

        String luid = mNode.luid;
        // A false result aborts before the mapping is touched, so the mapping only changes after
        // the local write succeeded.
        boolean bOK = DataAccessHelper.getInstance().updateFile(luid, mNode.path);
        if(!bOK) {
            mOpListener.onError(1003, "DataAccessProxy op failed");
            return;
        }

        // Stores path, md5, refId and the server timestamp set in doDownload against luid.
        MappingDao.getInstance().updateFileMapping(luid, mNode.path, mNode.md5, mNode.refId, mNode.timestamp);

        // Broadcasts a media-scan request for the file so the platform's media index picks up the
        // new content.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(file));
        mContext.sendBroadcast(i);

        mOpListener.onSuccess();
    }

    /**
     * Requests the node's record by guid; message errors go straight to the listener, and a
     * response is moved onto the business handler before doDownload runs.
     */
    @Override
    public void toDo(final OpListener listener) {
        mOpListener = listener;

        DownloadUpdateFileMsgManager.getInstance(mContext).
				sendMsg(mNode.guid, new DownloadUpdateFileMsgListener(){
                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onResponse( final String guid, final String content, final long timestamp) {
                        SyncEngine.getBusinessHandler().post( new Runnable() {
                            @Override
                            public void run() {
                                doDownload(guid, content, timestamp, listener);
                            }
                        });
                    }
        });
    }
}
