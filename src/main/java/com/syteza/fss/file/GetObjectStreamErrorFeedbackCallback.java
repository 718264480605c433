package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONObject;

/**
 * Feedback outcome after reading or writing the object stream failed. The caller always gets error
 * -1 with "download exception".
 */
class GetObjectStreamErrorFeedbackCallback  implements FssPermission.FssPermissionCallback {

	 final GetObjectCompletedCallback this$1;

	 GetObjectStreamErrorFeedbackCallback(GetObjectCompletedCallback s1) 
	 {
        this.this$1 = s1;
	 }

		@Override
		public void onError(int i, String s) {
			Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" download feedback onError ").append(s).toString());
			// Only a still-registered task is notified; removal happens regardless.
			if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
	            this$1.callback.onError(this$1.objectKey, -1, "download exception");
	        this$1.this$0.removeTask(this$1.taskId);
			
		}

		@Override
		public void onResult(JSONObject jsonobject, FileMeta filemeta) {
			Log.d("Fss", (new StringBuilder(String.valueOf(this$1.taskId))).append(" download feedback onResult ").append(jsonobject.toString()).toString());
			if(this$1.callback != null && this$1.this$0.isTaskExists(this$1.taskId))
	            this$1.callback.onError(this$1.objectKey, -1, "download exception");
	        this$1.this$0.removeTask(this$1.taskId);
		}
		
}
