/*
 * Completes a download that failed while copying the stream, after the server answers the error
 * feedback. Both answers report COMMON_ERROR with the fixed text "download exception" to the
 * caller, if a callback is set and the task still exists, and then remove the task.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

class GetObjectStreamErrorFeedbackCallback  implements FssPermission.FssPermissionCallback {

	 final GetObjectCompletedCallback download;

	 GetObjectStreamErrorFeedbackCallback(GetObjectCompletedCallback download) 
	 {
        this.download = download;
	 }

		@Override
		public void onError(int code, String msg) {
			// The feedback's own msg is only logged; the caller is told "download exception"
			// either way.
			Log.d("Fss", (new StringBuilder(String.valueOf(download.taskId))).append(" download feedback onError ").append(msg).toString());
			if(download.callback != null && download.manager.isTaskExists(download.taskId))
	            download.callback.onError(download.objectKey, ErrorCode.COMMON_ERROR, "download exception");
	        // removeTask runs even if no callback was made.
	        download.manager.removeTask(download.taskId);
			
		}

		@Override
		public void onResult(JSONObject jsonobject, FileMeta filemeta) {
			Log.d("Fss", (new StringBuilder(String.valueOf(download.taskId))).append(" download feedback onResult ").append(jsonobject.toString()).toString());
			if(download.callback != null && download.manager.isTaskExists(download.taskId))
	            download.callback.onError(download.objectKey, ErrorCode.COMMON_ERROR, "download exception");
	        download.manager.removeTask(download.taskId);
		}
		
}
