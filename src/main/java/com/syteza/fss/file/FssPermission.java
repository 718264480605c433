package com.syteza.fss.file;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.FileMeta;
import com.syteza.fss.common.RequestManager;
import com.syteza.fss.common.RequestSigner;
import com.syteza.fss.common.ServerConfig;
import com.syteza.fss.device.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the FSS server for grants (upload, download, list, delete, meta, request signatures) and
 * reports transfer outcomes to it. Every request is a signed form POST to
 * ServerConfig.serverAddress + "/fss/" + op; the JSON answer goes to the callback on the main
 * thread.
 */
public class FssPermission {
	private static final String TAG = "FssPermission";
	private volatile static FssPermission instance = null;
	private Context context = null;
	// device id handed to RequestSigner, set by init
	private String oaid = "";

	/**
	 * Answer of one server request: onResult with the parsed reply (meta is the uploaded file's
	 * meta for uploads, else null), or onError(ErrorCode.COMMON_ERROR, msg) when the request or its
	 * parsing failed.
	 */
	public interface FssPermissionCallback {
		void onError(int code, String msg);

		void onResult(JSONObject json, FileMeta meta);
	}

	private FssPermission(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	public static FssPermission getInstance(Context context) {
		if (instance == null) {
			synchronized (FssPermission.class) {
				if (instance == null) {
					instance = new FssPermission(context);
				}
			}
		}
		return instance;
	}

	public void init(String oaid) {
		this.oaid = oaid;
	}

	/**
	 * Sends the file's meta with the upload request. The OSS transfer starts later, in the
	 * callback, so there is no OSS task yet and null is returned.
	 */
	OSSAsyncTask requestUpload(String appId, String sessionToken, String appToken, String fileKey, File file,
			Map<String, String> extraMeta, FssPermissionCallback callback) {
		CloudFileMeta meta = new CloudFileMeta();
		meta.setFileKey(fileKey);
		meta.setMd5(Md5Util.hashFile(file.getAbsolutePath()));
		meta.setFileName(file.getName());
		meta.setFilePath(file.getAbsolutePath());
		meta.setSize(file.length());
		meta.setExtraMeta(extraMeta);
		Map<String, String> params = userParams(appId, sessionToken, appToken);
		params.put("fileKey", fileKey);
		try {
			params.put("userMeta", meta.toJson());
		} catch (JSONException e) {
			callback.onError(ErrorCode.COMMON_ERROR, e.getMessage());
			return null;
		}
		post("upload", params, meta, callback);
		return null;
	}

	Request<?> requestDownload(String appId, String sessionToken, String appToken, String fileKey,
			FssPermissionCallback callback) {
		Map<String, String> params = userParams(appId, sessionToken, appToken);
		params.put("fileKey", fileKey);
		return post("download", params, null, callback);
	}

	void requestFileList(String appId, String sessionToken, String appToken, int pageNo, int pageSize,
			FssPermissionCallback callback) {
		Map<String, String> params = userParams(appId, sessionToken, appToken);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		post("list", params, null, callback);
	}

	void requestDelete(String appId, String sessionToken, String appToken, String fileKey,
			FssPermissionCallback callback) {
		Map<String, String> params = userParams(appId, sessionToken, appToken);
		params.put("fileKey", fileKey);
		post("delete", params, null, callback);
	}

	void requestMeta(String appId, String sessionToken, String appToken, String fileKey,
			FssPermissionCallback callback) {
		Map<String, String> params = userParams(appId, sessionToken, appToken);
		params.put("fileKey", fileKey);
		post("meta", params, null, callback);
	}

	/**
	 * Asks the server to sign an OSS request string for the grant reqId.
	 */
	void applySignContent(String reqId, String content, FssPermissionCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("reqId", reqId);
		params.put("content", content);
		post("sign", params, null, callback);
	}

	/**
	 * Tells the server how the transfer of grant reqId ended: result is "success" or "error".
	 */
	void feedback(String reqId, String result, String msg, FssPermissionCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("reqId", reqId);
		params.put("result", result);
		params.put("msg", msg);
		post("feedback", params, null, callback);
	}

	private static Map<String, String> userParams(String appId, String sessionToken, String appToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", appId);
		params.put("sessionToken", sessionToken);
		params.put("appToken", appToken);
		return params;
	}

	private Request<?> post(final String op, Map<String, String> params, final FileMeta meta,
			final FssPermissionCallback callback) {
		final Map<String, String> signed = RequestSigner.signParams(context, params, oaid);
		String url = ServerConfig.serverAddress + "/fss/" + op;
		Log.d(TAG, "request " + url);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					Log.e(TAG, op + " bad reply " + response);
					callback.onError(ErrorCode.COMMON_ERROR, e.getMessage());
					return;
				}
				callback.onResult(json, meta);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, op + " failed " + error);
				callback.onError(ErrorCode.COMMON_ERROR, String.valueOf(error.getMessage()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return signed;
			}
		};
		RequestManager.getInstance(context).addToRequestQueue(request, TAG);
		return request;
	}
}
