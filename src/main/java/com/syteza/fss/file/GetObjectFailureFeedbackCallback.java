/*
 * Completes a failed download once the server has answered its error feedback. Whether that answer
 * is a result or an error, the caller gets the original OSS errorMsg under COMMON_ERROR and the
 * task is removed. The feedback's own code, message and body are only logged.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

class GetObjectFailureFeedbackCallback implements FssPermission.FssPermissionCallback {
    final GetObjectCompletedCallback download;

    final String errorMsg;

    GetObjectFailureFeedbackCallback(GetObjectCompletedCallback  download, String errorMsg) 
    {
        this.download = download;
        this.errorMsg = errorMsg;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder(String.valueOf(download.taskId))).append(" download feedback onError ").append(msg).toString());
		// No callback reaches a task that was removed while the feedback was pending.
		if(download.callback != null && download.manager.isTaskExists(download.taskId))
            download.callback.onError(download.objectKey, ErrorCode.COMMON_ERROR, errorMsg);
        // Runs even with a null callback, so the task is removed in every case.
        download.manager.removeTask(download.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(download.taskId))).append(" download feedback onResult ").append(jsonobject.toString()).toString());
		if(download.callback != null && download.manager.isTaskExists(download.taskId))
            download.callback.onError(download.objectKey, ErrorCode.COMMON_ERROR, errorMsg);
        download.manager.removeTask(download.taskId);
	}
}
