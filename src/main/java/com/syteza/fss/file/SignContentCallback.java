package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONException;
import org.json.JSONObject;

//签名

class SignContentCallback  implements FssPermission.FssPermissionCallback{
    /**
     * Receives the server's signature and stores it in the manager's signature, which signContent polls.
     */
    final ServerSignerCredentialProvider provider;

    SignContentCallback(ServerSignerCredentialProvider provider) {
    	this.provider = provider;
    }

	@Override
	public void onError(int code, String msg) {
		// An empty signature ends signContent's wait; the request it signs is then refused.
		provider.manager.signature = "";
		Log.d("Fss", (new StringBuilder("applySignContent permission error ")).append(msg).toString());
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("applySignContent permission onResult ")).append(jsonobject.toString()).toString());
		try {
			
			// A nonzero status gives an empty signature too.
			if(jsonobject.getInt("status") == 0)
	        {
	            JSONObject data = jsonobject.getJSONObject("data");
	            provider.manager.signature = data.getString("signature");
	            Log.d("Fss", (new StringBuilder("signature ")).append(provider.manager.signature).toString());
	        }
			else
			{
				provider.manager.signature = "";
			}
		} catch (JSONException e) {
			provider.manager.signature = "";
			e.printStackTrace();
		}
	}
}
