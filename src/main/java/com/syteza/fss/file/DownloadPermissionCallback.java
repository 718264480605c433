/*
 * Handles the server's answer to a download permission request and, when it is granted, starts the
 * OSS download. The data object of a status-0 reply supplies the OSS client, built by
 * manager.createClient, and the reqId, bucket and object key that manager.getObjectAsync needs.
 * The returned OSS task is stored on the CloudTask. Errors reach the caller under fileKey, while
 * the download itself uses the server's objectKey.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import org.json.JSONException;
import org.json.JSONObject;

//下载getObjectAsync
class DownloadPermissionCallback  implements FssPermission.FssPermissionCallback {
    /**
     * Runs once the server answers a download permission request; on approval it starts
     * getObjectAsync into filePath with the server's bucket and object key.
     */
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    final String filePath;

    /**
     * Key used only in error reports to the caller; it is never passed to getObjectAsync.
     */
    final String fileKey;

    final CloudTask task;

    DownloadPermissionCallback(CloudManager manager, String filePath, IFssApi.ProgressCallback callback, CloudTask task, String fileKey) {
        this.manager = manager;
        this.filePath = filePath;
        this.callback = callback;
        this.task = task;
        this.fileKey = fileKey;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder("downloadFile permission onError ")).append(msg).toString());
        callback.onError(fileKey, code, msg);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("downloadFile permission onResult ")).append(jsonobject.toString()).toString());
		JSONObject data = null;
		OSSAsyncTask ossasynctask;
		String reqId = null;
		String bucketName = null;
		try {
			if(jsonobject.getInt("status") == 0)
	        {
	            data = jsonobject.getJSONObject("data");
	            // The client is built before reqId, bucketName and objectKey are read, so a reply
	            // missing any of them throws after the client exists, and no download starts.
	            OSSClient ossclient = manager.createClient(data);
	            reqId = data.getString("reqId");
	            bucketName = data.getString("bucketName");
	            String objectKey = data.getString("objectKey");
	            ossasynctask = manager.getObjectAsync(ossclient, filePath, callback, task.getTaskId(), reqId, bucketName, objectKey);
	        } else
	        {
	            // optString yields an empty string for a missing msg, so a refusal without one is
	            // still reported instead of throwing.
	            callback.onError(fileKey, ErrorCode.COMMON_ERROR, jsonobject.optString("msg"));
	            return;
	        }
			task.setOssTask(ossasynctask);
		} catch (JSONException e) {
			// A malformed response is logged and reported through the callback; no OSS task is set on the CloudTask.
			e.printStackTrace();
			callback.onError(fileKey, ErrorCode.COMMON_ERROR, e.getMessage());
		}
	}
}
