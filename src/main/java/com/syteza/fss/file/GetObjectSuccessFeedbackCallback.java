package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Feedback outcome after the whole object was written to disk. The caller gets onSuccess even if
 * the report failed.
 */
class GetObjectSuccessFeedbackCallback  implements FssPermission.FssPermissionCallback {
    final GetObjectCompletedCallback this$1;

    GetObjectSuccessFeedbackCallback(GetObjectCompletedCallback  s1) 
    {
        this.this$1 = s1;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" download feedback onError ").append(s).toString());
		// Only a still-registered task is notified; removal happens regardless.
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onSuccess(this$1.objectKey, null);
        this$1.this$0.removeTask(this$1.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" download feedback onResult ").append(jsonobject.toString()).toString());
		if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
            this$1.callback.onSuccess(this$1.objectKey, null);
        this$1.this$0.removeTask(this$1.taskId);
	}
	
	

}
