package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

//上报成功

class PutObjectSuccessFeedbackCallback  implements FssPermission.FssPermissionCallback {
    /**
     * Outcome of the success feedback report. The caller gets onSuccess whether the report itself
     * succeeded or failed.
     */
    final PutObjectCompletedCallback this$1;

    PutObjectSuccessFeedbackCallback(PutObjectCompletedCallback eleven) {
        this.this$1 = eleven;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" upload feedback onError ").append(s).toString());
		// The caller is notified only while the task is still registered. The task is removed in
		// every case, so later feedback for it finds nothing.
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
