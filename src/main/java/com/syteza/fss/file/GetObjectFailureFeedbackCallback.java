package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Feedback outcome after the OSS get request failed. The caller gets error -1 with the original
 * OSS message (errorMsg).
 */
class GetObjectFailureFeedbackCallback implements com.syteza.fss.file.FssPermission.FssPermissionCallback {
    final GetObjectCompletedCallback this$1;

    final String errorMsg;

    GetObjectFailureFeedbackCallback(GetObjectCompletedCallback  s1, String s) 
    {
        this.this$1 = s1;
        this.errorMsg = s;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" download feedback onError ").append(s).toString());
		// Only a still-registered task is notified; removal happens regardless.
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onError(this$1.objectKey, -1, errorMsg);
        this$1.this$0.removeTask(this$1.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" download feedback onResult ").append(jsonobject.toString()).toString());
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onError(this$1.objectKey, -1, errorMsg);
        this$1.this$0.removeTask(this$1.taskId);
	}
}
