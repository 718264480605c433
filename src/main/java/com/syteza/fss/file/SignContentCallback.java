package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;

import org.json.JSONException;
import org.json.JSONObject;

//签名

class SignContentCallback  implements FssPermission.FssPermissionCallback{
    /**
     * Receives the server's signature and stores it in endpoint, which signContent polls.
     */
    final ServerSignerCredentialProvider this$1;

    SignContentCallback(ServerSignerCredentialProvider s1) {
    	this.this$1 = s1;
    }

	@Override
	public void onError(int i, String s) {
		// Nothing is written to endpoint here.
		Log.d("Fss", (new StringBuilder("applySignContent permission error ")).append(s).toString());
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("applySignContent permission onResult ")).append(jsonobject.toString()).toString());
		try {
			
			// A nonzero status also leaves endpoint untouched.
			if(jsonobject.getInt("status") == 0)
	        {
	            JSONObject jsonobject1 = jsonobject.getJSONObject("data");
	            this$1.this$0.endpoint = jsonobject1.getString("signature");
	            Log.d("Fss", (new StringBuilder("signature ")).append(this$1.this$0.endpoint).toString());
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
