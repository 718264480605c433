/*
 * Completes a download whose file was fully written, after the server answers the success
 * feedback. A failed feedback still ends in onSuccess with a null meta, since the file is already
 * in place. In both cases the task is then removed.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

class GetObjectSuccessFeedbackCallback  implements FssPermission.FssPermissionCallback {
    final GetObjectCompletedCallback download;

    GetObjectSuccessFeedbackCallback(GetObjectCompletedCallback  download) 
    {
        this.download = download;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder(String.valueOf(download.taskId))).append(" download feedback onError ").append(msg).toString());
		// Only the object key is reported; no metadata is built from the feedback reply.
		if(download.callback != null && download.manager.isTaskExists(download.taskId))
            download.callback.onSuccess(download.objectKey, null);
        download.manager.removeTask(download.taskId);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder(String.valueOf(download.taskId))).append(" download feedback onResult ").append(jsonobject.toString()).toString());
		if(download.callback != null && download.manager.isTaskExists(download.taskId))
            download.callback.onSuccess(download.objectKey, null);
        download.manager.removeTask(download.taskId);
	}
	
	

}
