package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Outcome of the success feedback for a resumable upload. The caller gets onSuccess whether the
 * report succeeded or failed.
 */
class ResumableUploadSuccessFeedbackCallback  implements FssPermission.FssPermissionCallback {
	 final ResumableUploadCompletedCallback  upload;
    ResumableUploadSuccessFeedbackCallback(ResumableUploadCompletedCallback  upload) 
    {
        this.upload = upload;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder(String.valueOf(upload.taskId))).append(" upload feedback onError ").append(msg).toString());
		// Notify only if the task still exists, then always drop it.
		if(upload.callback != null && upload.manager.isTaskExists(upload.taskId))
            upload.callback.onSuccess(upload.objectKey, null);
        upload.manager.removeTask(upload.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(upload.taskId))).append(" upload feedback onResult ").append(jsonobject.toString()).toString());
		if(upload.callback != null && upload.manager.isTaskExists(upload.taskId))
            upload.callback.onSuccess(upload.objectKey, null);
        upload.manager.removeTask(upload.taskId);
	}
}
