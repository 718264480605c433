/*
 * Ends a completed simple upload after the server answers the success feedback. The upload has
 * already succeeded, so even a failed feedback leads to onSuccess with the object key and a null
 * meta, and the task is then removed.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

//上报成功

class PutObjectSuccessFeedbackCallback  implements FssPermission.FssPermissionCallback {
    final PutObjectCompletedCallback upload;

    PutObjectSuccessFeedbackCallback(PutObjectCompletedCallback upload) {
        this.upload = upload;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder(String.valueOf(upload.taskId))).append(" upload feedback onError ").append(msg).toString());
		// Nothing is reported if there is no callback or the task has been removed.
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
