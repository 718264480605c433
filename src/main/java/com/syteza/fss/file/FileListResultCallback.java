package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//listObjects

class FileListResultCallback implements com.syteza.fss.file.FssPermission.FssPermissionCallback {
    /**
     * Handles the server's answer to a file listing request and turns each entry's userMeta into a
     * CloudFileMeta.
     */
    final CloudManager this$0;

    final IFssApi.ListFilesCallback callback;

    FileListResultCallback(CloudManager cloudmanager, IFssApi.ListFilesCallback listfilescallback)
    {
        this.this$0 = cloudmanager;
        this.callback = listfilescallback;
    }

	@Override
	public void onError(int i, String s) {
		Log.d("Fss", (new StringBuilder("listObjects onError ")).append(s).toString());
		if(callback != null)
			callback.onError(null, i, s);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("listObjects onResult ")).append(jsonobject.toString()).toString());
		try {
			// With a null callback the response is only logged.
			if(callback != null)
		        if(jsonobject.getInt("status") == 0)
		        {
		            ArrayList<FileMeta> list = new ArrayList<FileMeta>();
		            JSONObject jsonobject1 = jsonobject.getJSONObject("data");
		            // These carry the server's pageNo and pageSize as the second and third
		            // arguments of onFileListGot.
		            int entryN = jsonobject1.getInt("pageNo");
		            int total = jsonobject1.getInt("pageSize");
		            // A missing or null "list" delivers an empty list, not an error.
		            if(!jsonobject1.isNull("list"))
		            {
		                JSONArray jsonarray = new JSONArray(jsonobject1.getString("list"));
		                for(int j = 0; j < jsonarray.length(); j++)
		                {
		                    // Every entry needs a "userMeta" object. One bad entry throws, and the
		                    // whole listing is reported as error -1.
		                    JSONObject jsonobject2 = jsonarray.getJSONObject(j).getJSONObject("userMeta");
		                    FileMeta filemeta1 = new CloudFileMeta(jsonobject2);
		                    list.add(filemeta1);
		                }

		            }
		            callback.onFileListGot(list, entryN, total);
		        } else
		        {
		            // A missing "msg" throws here and is reported as error -1.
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
