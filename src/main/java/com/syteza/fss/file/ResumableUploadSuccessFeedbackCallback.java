package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Outcome of the success feedback for a resumable upload. The caller gets onSuccess whether the
 * report succeeded or failed.
 */
class ResumableUploadSuccessFeedbackCallback  implements FssPermission.FssPermissionCallback {
	 final ResumableUploadCompletedCallback  this$1;
    ResumableUploadSuccessFeedbackCallback(ResumableUploadCompletedCallback  s1) 
    {
        this.this$1 = s1;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" upload feedback onError ").append(s).toString());
		// Notify only if the task still exists, then always drop it.
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onSuccess(this$1.objectKey, null);
        this$1.this$0.removeTask(this$1.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" upload feedback onResult ").append(jsonobject.toString()).toString());
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onSuccess(this$1.objectKey, null);
        this$1.this$0.removeTask(this$1.taskId);
	}
}
