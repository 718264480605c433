/*
 * Ends a failed simple upload after the server answers its error feedback. Whatever that answer,
 * the caller gets the OSS errorMsg kept from the completion callback, under COMMON_ERROR, and the
 * task is removed. The feedback's code, message and body are only logged.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

class PutObjectFailureFeedbackCallback implements FssPermission.FssPermissionCallback {
    final PutObjectCompletedCallback upload;

    final String errorMsg;

    PutObjectFailureFeedbackCallback(PutObjectCompletedCallback upload, String errorMsg) 
    {
        this.upload = upload;
        this.errorMsg = errorMsg;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder(String.valueOf(upload.taskId))).append(" upload feedback onError ").append(msg).toString());
		// Guarded so that a task removed meanwhile, or a missing callback, gets no report.
		if(upload.callback != null && upload.manager.isTaskExists(upload.taskId))
            upload.callback.onError(upload.objectKey, ErrorCode.COMMON_ERROR, errorMsg);
        // Runs whether or not the caller was notified.
        upload.manager.removeTask(upload.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(upload.taskId))).append(" upload feedback onResult ").append(jsonobject.toString()).toString());
		if(upload.callback != null && upload.manager.isTaskExists(upload.taskId))
            upload.callback.onError(upload.objectKey, ErrorCode.COMMON_ERROR, errorMsg);
        upload.manager.removeTask(upload.taskId);
	}
}
