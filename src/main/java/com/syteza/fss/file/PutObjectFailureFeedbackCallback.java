package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Outcome of the error feedback report. In both branches the caller gets the original OSS message
 * (errorMsg) with code -1, not the feedback's own message.
 */
class PutObjectFailureFeedbackCallback implements FssPermission.FssPermissionCallback {
    final PutObjectCompletedCallback this$1;

    final String errorMsg;

    PutObjectFailureFeedbackCallback(PutObjectCompletedCallback eleven, String s) 
    {
        this.this$1 = eleven;
        this.errorMsg = s;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" upload feedback onError ").append(s).toString());
		// Notify only if the task still exists, then always drop it.
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onError(this$1.objectKey, -1, errorMsg);
        this$1.this$0.removeTask(this$1.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" upload feedback onResult ").append(jsonobject.toString()).toString());
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onError(this$1.objectKey, -1, errorMsg);
        this$1.this$0.removeTask(this$1.taskId);
	}
}
