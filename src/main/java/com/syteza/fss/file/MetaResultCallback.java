package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's answer to a metadata request. On success the caller receives a
 * CloudFileMeta from data.userMeta under fileKey.
 */
class MetaResultCallback implements com.syteza.fss.file.FssPermission.FssPermissionCallback {
    final CloudManager this$0;

    final IFssApi.ProgressCallback callback;

    final String fileKey;

    MetaResultCallback(CloudManager cloudmanager, IFssApi.ProgressCallback progresscallback, String s) {
        this.this$0 = cloudmanager;
        this.callback = progresscallback;
        this.fileKey = s;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder("getMeta onError ")).append(s).toString());
        // Errors are reported with a null key, not fileKey.
        if(callback != null)
            callback.onError(null, i, s);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("getMeta onResult ")).append(jsonobject.toString()).toString());
		try {
			// With a null callback the response is only logged.
			if(callback != null)
		        if(jsonobject.getInt("status") == 0)
		        {
		            JSONObject jsonobject1 = jsonobject.getJSONObject("data");
		            FileMeta filemeta1 = new CloudFileMeta(jsonobject1.getJSONObject("userMeta"));
		            callback.onSuccess(fileKey, filemeta1);
		        } else
		        {
		            callback.onError(null, -1, jsonobject.getString("msg"));
		            return;
		        }
		} catch (JSONException e) {
			e.printStackTrace();
			if(callback != null)
				callback.onError(null, -1, e.getMessage());
		}
	}
}
