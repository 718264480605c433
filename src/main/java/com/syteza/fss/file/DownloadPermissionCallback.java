package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import org.json.JSONException;
import org.json.JSONObject;

//下载getObjectAsync
class DownloadPermissionCallback  implements com.syteza.fss.file.FssPermission.FssPermissionCallback {
    /**
     * Runs once the server answers a download permission request; on approval it starts
     * getObjectAsync into dirPath with the server's bucket and object key.
     */
    final CloudManager this$0;

    final IFssApi.ProgressCallback callback;

    final String dirPath;

    final String fileKey;

    final CloudTask task;

    DownloadPermissionCallback(CloudManager cloudmanager, String s, IFssApi.ProgressCallback progresscallback, CloudTask cloudtask, String s1) {
        this.this$0 = cloudmanager;
        this.dirPath = s;
        this.callback = progresscallback;
        this.task = cloudtask;
        this.fileKey = s1;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder("downloadFile permission onError ")).append(s).toString());
        callback.onError(fileKey, i, s);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("downloadFile permission onResult ")).append(jsonobject.toString()).toString());
		JSONObject jsonobject1 = null;
		OSSAsyncTask ossasynctask;
		String s = null;
		String s1 = null;
		try {
			// Unlike upload, every nonzero status is an error (-1 with "msg", or an empty string);
			// no status is treated as success.
			if(jsonobject.getInt("status") == 0)
	        {
	            jsonobject1 = jsonobject.getJSONObject("data");
	            OSSClient ossclient = this$0.createClient(jsonobject1);
	            s = jsonobject1.getString("reqId");
	            s1 = jsonobject1.getString("bucketName");
	            String s2 = jsonobject1.getString("objectKey");
	            ossasynctask = this$0.getObjectAsync(ossclient, dirPath, callback, task.getTaskId(), s, s1, s2);
	        } else
	        {
	            callback.onError(fileKey, -1, jsonobject.optString("msg"));
	            return;
	        }
			// Only reached on status 0, because the error branch returns first.
			task.setOssTask(ossasynctask);
		} catch (JSONException e) {
			// A malformed response is logged and reported through the callback; no OSS task is set on the CloudTask.
			e.printStackTrace();
			callback.onError(fileKey, -1, e.getMessage());
		}
	}
}
