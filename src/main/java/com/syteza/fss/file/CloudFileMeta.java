/*
 * Package-side metadata that can be filled from a server JSON object or through package-private
 * setters, and written out as a JSON string by toJson. fromJson and toJson use the same key names
 * for the five fixed fields and the nested extraMeta object.
 */
package com.syteza.fss.file;

import com.syteza.fss.api.FileMeta;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileMeta extends FileMeta {

	CloudFileMeta() {
		super();
	}

	CloudFileMeta(JSONObject json) throws JSONException {
		super();
		fromJson(json);
	}

	private void fromJson(JSONObject json) throws JSONException {
		// getString and getLong throw JSONException if any of these five keys is missing, so the
		// whole parse fails.
		setFileKey(json.getString("fileKey"));
		setMd5(json.getString("md5"));
		setFileName(json.getString("fileName"));
		setFilePath(json.getString("filePath"));
		setSize(json.getLong("size"));

		// A missing or JSON-null extraMeta leaves mExtraMeta null.
		if(json.isNull("extraMeta")){
			return;
		}
		JSONObject extra = json.getJSONObject("extraMeta");
		if (extra != null) {
			Map<String, String> map = new HashMap<>();
			@SuppressWarnings("unchecked")
			Iterator<String> iter = extra.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				map.put(key, extra.getString(key));
			}
			setExtraMeta(map);
		}
	}

	/**
	 * serializes this meta to a JSON string
	 */
	String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("fileKey", mFileKey);
		json.put("md5", mMd5);
		json.put("fileName", mFileName);
		json.put("filePath", mFilePath);
		json.put("size", mSize);

		// extraMeta is written only when present, matching fromJson's handling of an absent entry.
		if (mExtraMeta != null) {
			JSONObject extra = new JSONObject();
			for (Map.Entry<String, String> entry : mExtraMeta.entrySet()) {
				extra.put(entry.getKey(), entry.getValue());
			}
			json.put("extraMeta", extra);
		}
		return json.toString();
	}

	void setSize(long size) {
		this.mSize = size;
	}

	void setFileKey(String fileKey) {
		this.mFileKey = fileKey;
	}

	void setExtraMeta(Map<String, String> extraMeta) {
		this.mExtraMeta = extraMeta;
	}

	void setMd5(String md5) {
		this.mMd5 = md5;
	}

	void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}
}
