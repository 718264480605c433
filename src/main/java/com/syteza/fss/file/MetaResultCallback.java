/*
 * Passes the server's reply to a metadata request to the caller's ProgressCallback. A status-0
 * reply must carry data.userMeta, which becomes a CloudFileMeta delivered through onSuccess under
 * the caller's fileKey. Errors carry a null key. With no callback set, the reply is not read.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import org.json.JSONException;
import org.json.JSONObject;

class MetaResultCallback implements FssPermission.FssPermissionCallback {
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    /**
     * Echoed only in onSuccess; error reports pass null instead.
     */
    final String fileKey;

    MetaResultCallback(CloudManager manager, IFssApi.ProgressCallback callback, String fileKey) {
        this.manager = manager;
        this.callback = callback;
        this.fileKey = fileKey;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder("getMeta onError ")).append(msg).toString());
        if(callback != null)
            callback.onError(null, code, msg);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("getMeta onResult ")).append(jsonobject.toString()).toString());
		try {
			if(callback != null)
		        if(jsonobject.getInt("status") == 0)
		        {
		            JSONObject data = jsonobject.getJSONObject("data");
		            FileMeta cloudMeta = new CloudFileMeta(data.getJSONObject("userMeta"));
		            callback.onSuccess(fileKey, cloudMeta);
		        } else
		        {
		            // getString throws when msg is missing, and that is reported as an error
		            // carrying the exception text.
		            callback.onError(null, ErrorCode.COMMON_ERROR, jsonobject.getString("msg"));
		            return;
		        }
		} catch (JSONException e) {
			e.printStackTrace();
			if(callback != null)
				callback.onError(null, ErrorCode.COMMON_ERROR, e.getMessage());
		}
	}
}
