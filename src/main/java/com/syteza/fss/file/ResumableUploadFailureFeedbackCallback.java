package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Outcome of the error feedback for a resumable upload. The caller gets the original OSS message
 * (errorMsg) with code -1 either way.
 */
class ResumableUploadFailureFeedbackCallback  implements FssPermission.FssPermissionCallback {
	
	 final ResumableUploadCompletedCallback  this$1;

    final String errorMsg;

    ResumableUploadFailureFeedbackCallback(ResumableUploadCompletedCallback  s1, String s) 
    {
        this.this$1 = s1;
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
