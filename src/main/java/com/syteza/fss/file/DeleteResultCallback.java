/*
 * Turns the server's reply to a delete request into a call on the caller's DeleteFileCallback. A
 * failed request arrives through onError with its own code, and a reply body arrives through
 * onResult, where the status picks onDeleted or onError. Every error reaches the caller with a
 * null file key.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteResultCallback implements FssPermission.FssPermissionCallback {
    final CloudManager manager;

    final IFssApi.DeleteFileCallback callback;

    DeleteResultCallback(CloudManager manager, IFssApi.DeleteFileCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder("deleteFile onError ")).append(msg).toString());
		// The code and message pass through unchanged, whereas every error from onResult uses
		// COMMON_ERROR.
		callback.onError(null, code, msg);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("deleteFile onResult ")).append(jsonobject.toString()).toString());
		try {
			// Status 0 means deleted. Otherwise error -1 with "msg". A missing field throws, which
			// is logged and reported to the caller as error -1.
			if(jsonobject.getInt("status") == 0)
		        callback.onDeleted();
		    else
		        callback.onError(null, ErrorCode.COMMON_ERROR, jsonobject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(null, ErrorCode.COMMON_ERROR, e.getMessage());
		}
	}
}
