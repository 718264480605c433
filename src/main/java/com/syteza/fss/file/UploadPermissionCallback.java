/*
 * Handles the server's answer to an upload permission request. If the CloudTask is still
 * registered, a status-0 reply supplies the OSS client and the reqId, bucket and object key for
 * manager.uploadObjectAsync, and the returned task is stored on the CloudTask. Statuses 20000 and
 * 20003 are reported as success without any upload, and all other statuses as errors. Reports to
 * the caller use fileKey, not the server's objectKey.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UploadPermissionCallback implements FssPermission.FssPermissionCallback {
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    final File file;

    final String fileKey;

    /**
     * Handed to uploadObjectAsync unchanged; this class does not branch on it.
     */
    final boolean isResumable;

    final CloudTask task;

    UploadPermissionCallback(CloudManager manager, File file, IFssApi.ProgressCallback callback, CloudTask task, boolean isResumable, String fileKey) {
        this.manager = manager;
        this.file = file;
        this.callback = callback;
        this.task = task;
        this.isResumable = isResumable;
        this.fileKey = fileKey;
    }
    @Override
    public void onError(int code, String msg) {
        Log.d("Fss", (new StringBuilder("uploadFile permission error ")).append(msg).toString());
        // Unlike onResult, this reports even when the task has been removed.
        callback.onError(fileKey, code, msg);
    }
    @Override
    public void onResult(JSONObject jsonobject, FileMeta filemeta) {
        Log.d("Fss", (new StringBuilder("uploadFile permission onResult ")).append(jsonobject.toString()).toString());
        // A task cancelled before the grant came starts nothing and reports nothing.
        if (!manager.isTaskExists(task.getTaskId())) return;
        JSONObject data;
        String reqId;
        String bucketName;
        String objectKey;
        OSSAsyncTask ossasynctask;
        try
        {
            if(jsonobject.getInt("status") == 0)
            {
                data = jsonobject.getJSONObject("data");
                OSSClient ossclient = manager.createClient(data);
                reqId = data.getString("reqId");
                bucketName = data.getString("bucketName");
                objectKey = data.getString("objectKey");
                // Uploads the file at its absolute path under the server's objectKey, not the
                // caller's fileKey.
                ossasynctask = manager.uploadObjectAsync(ossclient, file.getAbsolutePath(), callback, task.getTaskId(), reqId, bucketName, objectKey, isResumable);
                task.setOssTask(ossasynctask);
            } else if(jsonobject.getInt("status") != 20000 && jsonobject.getInt("status") != 20003)
            {
                // For example, status 1 reports COMMON_ERROR with msg, or with an empty string if
                // msg is missing.
                callback.onError(fileKey, ErrorCode.COMMON_ERROR, jsonobject.optString("msg"));
            } else
            {
                // No OSS task is attached to the CloudTask on this path.
                callback.onSuccess(fileKey, null);
            }
        } 
        catch (JSONException jsonexception) {
            // A malformed response is logged and reported to the caller as error -1.
            jsonexception.printStackTrace();
            callback.onError(fileKey, ErrorCode.COMMON_ERROR, String.valueOf(jsonexception.getMessage()));
        }
    }
}
