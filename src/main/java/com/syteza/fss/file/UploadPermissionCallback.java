package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UploadPermissionCallback implements com.syteza.fss.file.FssPermission.FssPermissionCallback {
    final CloudManager this$0;

    final IFssApi.ProgressCallback callback;

    final File file;

    final String fileKey;

    final boolean isResumable;

    final CloudTask task;

    UploadPermissionCallback(CloudManager cloudmanager, File file1, IFssApi.ProgressCallback progresscallback, CloudTask cloudtask, boolean flag, String s) {
        this.this$0 = cloudmanager;
        this.file = file1;
        this.callback = progresscallback;
        this.task = cloudtask;
        this.isResumable = flag;
        this.fileKey = s;
    }
    @Override
    public void onError(int i, String s) {
        Log.d("Fss", (new StringBuilder("uploadFile permission error ")).append(s).toString());
        callback.onError(fileKey, i, s);
    }
    @Override
    public void onResult(JSONObject jsonobject, FileMeta filemeta) {
        Log.d("Fss", (new StringBuilder("uploadFile permission onResult ")).append(jsonobject.toString()).toString());
        // A task cancelled before the grant came starts nothing and reports nothing.
        if (!this$0.isTaskExists(task.getTaskId())) return;
        JSONObject jsonobject1;
        String s;
        String s1;
        String s2;
        OSSAsyncTask ossasynctask;
        try
        {
            // Status 0 grants the upload. Status 20000 or 20003 is reported to the caller as
            // success without uploading anything. Any other status becomes error -1 with the
            // server's "msg", or an empty string if "msg" is absent.
            if(jsonobject.getInt("status") == 0)
            {
                jsonobject1 = jsonobject.getJSONObject("data");
                OSSClient ossclient = this$0.createClient(jsonobject1);
                s = jsonobject1.getString("reqId");
                s1 = jsonobject1.getString("bucketName");
                s2 = jsonobject1.getString("objectKey");
                ossasynctask = this$0.uploadObjectAsync(ossclient, file.getAbsolutePath(), callback, task.getTaskId(), s, s1, s2, isResumable);
                // Stored so the CloudTask holds the running OSS request.
                task.setOssTask(ossasynctask);
            } else if(jsonobject.getInt("status") != 20000 && jsonobject.getInt("status") != 20003)
            {
                callback.onError(fileKey, -1, jsonobject.optString("msg"));
            } else
            {
                callback.onSuccess(fileKey, null);
            }
        } 
        catch (JSONException jsonexception) {
            // A malformed response is logged and reported to the caller as error -1.
            jsonexception.printStackTrace();
            callback.onError(fileKey, -1, String.valueOf(jsonexception.getMessage()));
        }
    }
}
