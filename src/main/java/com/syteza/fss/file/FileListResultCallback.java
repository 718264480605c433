/*
 * Converts the server's reply to a file listing request into a list of CloudFileMeta for the
 * caller's ListFilesCallback, along with the page number and page size the server returns. Each
 * entry's userMeta object becomes one CloudFileMeta, in array order. With a null callback, both
 * methods return without reading the reply.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.IFssApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//listObjects

class FileListResultCallback implements FssPermission.FssPermissionCallback {
    final CloudManager manager;

    final IFssApi.ListFilesCallback callback;

    FileListResultCallback(CloudManager manager, IFssApi.ListFilesCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

	@Override
	public void onError(int code, String msg) {
		Log.d("Fss", (new StringBuilder("listObjects onError ")).append(msg).toString());
		if(callback != null)
			callback.onError(null, code, msg);
	}

	@Override
	public void onResult(JSONObject jsonobject, FileMeta filemeta) {
		Log.d("Fss", (new StringBuilder("listObjects onResult ")).append(jsonobject.toString()).toString());
		try {
			// This guard covers the whole status check, so with no callback the reply is never
			// parsed and no JSONException can arise.
			if(callback != null)
		        if(jsonobject.getInt("status") == 0)
		        {
		            ArrayList<FileMeta> list = new ArrayList<FileMeta>();
		            JSONObject data = jsonobject.getJSONObject("data");
		            int pageNo = data.getInt("pageNo");
		            int pageSize = data.getInt("pageSize");
		            // isNull is true for a missing key or a JSON null, so the caller then gets an
		            // empty list with the page values, still as a success.
		            if(!data.isNull("list"))
		            {
		                // getString turns a nested array into its text, so the list parses whether
		                // it arrives as a JSON array or as a string holding one.
		                JSONArray jsonarray = new JSONArray(data.getString("list"));
		                for(int j = 0; j < jsonarray.length(); j++)
		                {
		                    // Every entry needs a "userMeta" object. One bad entry throws, and the
		                    // whole listing is reported as error -1.
		                    JSONObject userMeta = jsonarray.getJSONObject(j).getJSONObject("userMeta");
		                    FileMeta cloudMeta = new CloudFileMeta(userMeta);
		                    list.add(cloudMeta);
		                }

		            }
		            callback.onFileListGot(list, pageNo, pageSize);
		        } else
		        {
		            // A missing "msg" throws here and is reported as error -1.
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
