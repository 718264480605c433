/*
 * Implements the public file storage API as a process-wide singleton. init is handed to
 * FssPermission, and every other call is forwarded to CloudManager; both are obtained with the
 * stored application context. Upload and download return a task id from CloudManager, which
 * cancelTask later accepts. The list, delete and metadata calls report only through their
 * callbacks. Only the Context given to the first getInstance call is kept.
 */
package com.syteza.fss.api;

import android.content.Context;

import com.syteza.fss.file.CloudManager;
import com.syteza.fss.file.FssPermission;

import java.io.File;
import java.util.Map;

public class FssCloudApi implements IFssApi {

	public static final String TAG = "FssCloudApi";
	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static FssCloudApi instance = null;
	private Context mCtx = null;

	private FssCloudApi(Context context) {
		super();
		// Stores the application context, so the singleton does not keep the caller's own context
		// alive.
		mCtx = context.getApplicationContext();
	}

	public static IFssApi getInstance(Context context) {
		if (instance == null) {
			synchronized (FssCloudApi.class) {
				if (instance == null) {
					instance = new FssCloudApi(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void init(String appId) {
		FssPermission.getInstance(mCtx).init(appId);
	}

	@Override
	public String uploadFile(String appId, String sessionToken, String appToken, String fileKey, File file, Map<String, String> extraMeta,
			ProgressCallback callback, boolean resume) {
		// Returns the task id, or an empty string when CloudManager rejects the file key before
		// starting.
		return CloudManager.getInstance(mCtx).uploadFile(appId, sessionToken, appToken, fileKey, file, extraMeta, callback, resume);
	}

	@Override
	public String downloadFile(String appId, String sessionToken, String appToken, String fileKey, String parent,
			ProgressCallback callback) {
		return CloudManager.getInstance(mCtx).downloadFile(appId, sessionToken, appToken, fileKey, parent, callback);
	}

	@Override
	public void cancelTask(String taskId) {
		CloudManager.getInstance(mCtx).cancelTask(taskId);
	}

	@Override
	public void listFiles(String appId, String sessionToken, String appToken, int pageNo, int pageSize, ListFilesCallback callback) {
		CloudManager.getInstance(mCtx).listFiles(appId, sessionToken, appToken, pageNo, pageSize, callback);
	}

	@Override
	public void deleteFile(String appId, String sessionToken, String appToken, String fileKey, DeleteFileCallback callback) {
		CloudManager.getInstance(mCtx).deleteFile(appId, sessionToken, appToken, fileKey, callback);
	}

	@Override
	public void getMeta(String appId, String sessionToken, String appToken, String fileKey, ProgressCallback callback) {
		CloudManager.getInstance(mCtx).getMeta(appId, sessionToken, appToken, fileKey, callback);
	}

}
