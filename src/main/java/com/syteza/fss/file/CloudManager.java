/*
 * Runs cloud file operations for the API. Each request first goes to the server through
 * FssPermission, with a result callback object built from this manager. createClient,
 * getObjectAsync and uploadObjectAsync build an OSS client from a credential JSON object and start
 * transfers on it. Uploads and downloads are tracked as CloudTask entries in a synchronized map
 * keyed by a random UUID. cancelTask uses that map to cancel the pending OSS task or server
 * requests and drop the entry. Construction reads the server address from the application's
 * meta-data into ServerConfig.
 */
package com.syteza.fss.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.android.volley.Request;
import com.syteza.fss.api.ErrorCode;
import com.syteza.fss.api.IFssApi;
import com.syteza.fss.common.ServerConfig;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudManager {
	private volatile static CloudManager instance = null;
	Context context = null;
	String signature = null;
	/**
	 * Maps task id to CloudTask; the map is synchronized, and removeTask and isTaskExists also
	 * lock on the map itself.
	 */
	private Map<String,CloudTask> tasks = Collections.synchronizedMap(new HashMap<String,CloudTask>());
	
	private CloudManager(Context context) {
		super();
		this.context = context;
		init();
	}
	

	/**
	 * Returns null for a null credential object. getString throws JSONException if type, endpoint
	 * or reqId is missing, while the four access fields fall back to empty strings through
	 * optString.
	 */
	OSSClient createClient(JSONObject cloudSec) throws JSONException {
		if(cloudSec == null){
			return null;
		}
		String type = cloudSec.getString("type");
		String ossEndpoint = cloudSec.getString("endpoint");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			ossEndpoint = "https://" + ossEndpoint;
		}
		String reqId = cloudSec.getString("reqId");
		String ak = cloudSec.optString("accessKey");
		String sk = cloudSec.optString("accessKeySecret");  // maybe blank
		String token = cloudSec.optString("accessToken");
		String exp = cloudSec.optString("accessExpiration");
		
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
		conf.setSocketTimeout(15 * 1000); // socket timeout 15s
		conf.setMaxConcurrentRequest(5); // concurrent request number 5
		conf.setMaxErrorRetry(2); // retry 2
		
		// type 0: credentials fetched by request id, otherwise use the given access key / token
		if("0".equalsIgnoreCase(type)){
			ServerSignerCredentialProvider credentialProvider = new ServerSignerCredentialProvider(this, reqId);

			return new OSSClient(context, ossEndpoint, credentialProvider,conf);
		}
		
		FixedTokenCredentialProvider credentialProvider = new FixedTokenCredentialProvider(this, ak, sk, token, exp);
		return new OSSClient(context, ossEndpoint, credentialProvider, conf);  
	}

	final OSSAsyncTask getObjectAsync(OSSClient oss, String file, IFssApi.ProgressCallback callback, String taskId,
			String reqId, String bucket, String object) {
		GetObjectRequest get = new GetObjectRequest(bucket, object);

		// The local target path, object name, reqId and taskId go to the completion callback
		// together with the caller's callback.
		return oss.asyncGetObject(get, new GetObjectCompletedCallback(this, file, object, reqId, taskId, callback));
	}

	OSSAsyncTask uploadObjectAsync(OSSClient oss, String file, IFssApi.ProgressCallback callback, String taskId,
			String reqId, String bucket, String object, boolean resume) {
		// Resumable uploads send 512 KiB parts (512 * 1024 bytes) and keep their upload records in
		// fss_record on external storage. Non-resumable uploads send the whole file in a single
		// put request.
		if (resume) {
			ResumableUploadRequest put = new ResumableUploadRequest(bucket, object, file);

			put.setProgressCallback(new ResumableUploadProgressCallback(this, callback));
			String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fss_record/";
			File recordDir = new File(recordDirectory);
			// 要保证目录存在，如果不存在则主动创建
			if (!recordDir.exists()) {
				recordDir.mkdirs();
			}
			put.setRecordDirectory(recordDirectory);
			put.setPartSize(512 * 1024);
			return oss.asyncResumableUpload(put, new ResumableUploadCompletedCallback(this, reqId, taskId, callback, object));
		} else {
			PutObjectRequest put = new PutObjectRequest(bucket, object, file);
			put.setProgressCallback(new PutObjectProgressCallback(this, callback));
			return oss.asyncPutObject(put,
					new PutObjectCompletedCallback(this, reqId, taskId, callback, object));
		}
	}

	public static CloudManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CloudManager.class) {
				if (instance == null) {
					// Stores the application context, so the singleton never holds the caller's
					// own context.
					instance = new CloudManager(context.getApplicationContext());
				}
			}
		}
		return instance;

	}

	private void init() {
		// read system config first， get the server address
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// serverAddress is a global static, so every reader of ServerConfig sees the value set
			// here. OSS logging is enabled only when the package info lookup succeeds.
			ServerConfig.serverAddress = appInfo.metaData.getString("ServerAddress");
			OSSLog.enableLog();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Registers the task before any request starts, so cancelTask can find it while the permission
	 * request is still pending.
	 */
	private CloudTask newTask(){
		CloudTask task = new CloudTask();
		task.setTaskId(UUID.randomUUID().toString());
		tasks.put(task.getTaskId(), task);
		return task;
	}
	// 获取到的日期格式为：yyyy-MM-dd'T'HH:mm:ss'Z' (GMT)
	protected static Long parseDate(String string) {
		if (string == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = dateFormat.parse(string);
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTime(date);
			return calendar.getTime().getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return System.currentTimeMillis();
	}

	final void removeTask(String taskId) {
		synchronized (tasks) {
			tasks.remove(taskId);
		}
	}

	final boolean isTaskExists(String taskId) {
		synchronized (tasks) {
			try {
				return tasks.containsKey(taskId);
			} 
			catch (ConcurrentModificationException e)
			{
				Log.e("Fss", "isTaskExsit ConcurrentModificationException"+e.toString());
				e.printStackTrace();
				return true;
			}
		}
	}

	public String uploadFile(String appId, String sessionToken, String appToken, String fileKey, File file,
			Map<String, String> extraMeta, IFssApi.ProgressCallback callback, boolean resume) {
		Log.d("Fss", "uploadFile fileKey " + fileKey + ", length=" + fileKey.getBytes().length);
		// A key is rejected with COMMON_ERROR and an empty task id if it contains / or \ or its
		// encoding reaches 1000 bytes. For example, 334 Chinese characters are 1002 bytes in
		// UTF-8.
		if (fileKey.contains("/") || fileKey.contains("\\") || fileKey.getBytes().length >= 1000){
			Log.d("Fss", "fileKey contains / " + fileKey.contains("/") + ", fileKey contains \\ " + fileKey.contains("\\"));
			callback.onError(fileKey, ErrorCode.COMMON_ERROR, "file key is invalid, contains '/' or '\\',  or too long!");
			return "";
		}
		OSSAsyncTask task ;
		CloudTask cloudTask = newTask();
		// Stores whatever OSSAsyncTask requestUpload returns, so CloudTask.cancel can stop it.
		task = FssPermission.getInstance(context).requestUpload(appId, sessionToken, appToken, fileKey, file, extraMeta,new  UploadPermissionCallback(this, file, callback, cloudTask, resume, fileKey));
		cloudTask.setOssTask(task);
		return cloudTask.getTaskId();
	}



	public String downloadFile(String appId, String sessionToken, String appToken, String fileKey, String parent,
			IFssApi.ProgressCallback callback) {
		Log.d("Fss", "downloadFile fileKey " + fileKey + ", length=" + fileKey.getBytes().length);
		if (fileKey.contains("/") || fileKey.contains("\\") || fileKey.getBytes().length >= 1000){
			Log.d("Fss", "fileKey contains / " + fileKey.contains("/") + ", fileKey contains \\ " + fileKey.contains("\\"));
			callback.onError(fileKey, ErrorCode.COMMON_ERROR, "file key is invalid, contains '/' or '\\',  or too long!");
			return "";
		}
		
		// parent is the full target file path, and the part before its last slash is created as a
		// directory, e.g. /sdcard/a/b.txt creates /sdcard/a. A path without a slash makes
		// lastIndexOf -1, and substring throws.
		int lastIndexOf = parent.lastIndexOf("/");
		String file = parent.substring(0, lastIndexOf);
		File f = new File(file);
		if (!f.exists()) {
			f.mkdirs();
		}
		CloudTask task = newTask();
		Request<?> r = FssPermission.getInstance(context).requestDownload(appId, sessionToken, appToken, fileKey,
				new DownloadPermissionCallback(this, parent, callback, task, fileKey));
		
		// Keeping the server request lets cancelTask cancel it while permission is still pending;
		// addRequest ignores null.
		task.addRequest(r);
		
		return task.getTaskId();
	}

	public void cancelTask(String taskId) {
		Log.d("Fss", "cancel task "+taskId);
		// Unknown or already removed ids are ignored; after cancelling, the entry is removed, so a
		// second cancel does nothing.
		CloudTask cloudTask = tasks.get(taskId);
		if (cloudTask != null) {
			Log.d("Fss", "really cancel task "+taskId);
			cloudTask.cancel();
			removeTask(taskId);
		}
	}

	/**
	 * Listing, deletion and metadata calls are not registered as tasks and so cannot be cancelled
	 * through cancelTask.
	 */
	public void listFiles(String appId, String sessionToken, String appToken, int pageNo, int pageSize,
			IFssApi.ListFilesCallback callback) {
		FssPermission.getInstance(context).requestFileList(appId, sessionToken, appToken, pageNo, pageSize,
				new FileListResultCallback(this, callback));
	}

	public void deleteFile(String appId, String sessionToken, String appToken, String fileKey, IFssApi.DeleteFileCallback callback) {
		Log.d("Fss", "deleteFile fileKey " + fileKey + ", length=" + fileKey.getBytes().length);
		if (fileKey.contains("/") || fileKey.contains("\\") || fileKey.getBytes().length >= 1000){
			Log.d("Fss", "fileKey contains / " + fileKey.contains("/") + ", fileKey contains \\ " + fileKey.contains("\\"));
			callback.onError(fileKey, ErrorCode.COMMON_ERROR, "file key is invalid, contains '/' or '\\',  or too long!");
			return;
		}
		FssPermission.getInstance(context).requestDelete(appId, sessionToken, appToken, fileKey,
				new DeleteResultCallback(this, callback));
	}

	public void getMeta(String appId, String sessionToken, String appToken, String fileKey,
			IFssApi.ProgressCallback callback) {
		FssPermission.getInstance(context).requestMeta(appId, sessionToken, appToken, fileKey,
				new MetaResultCallback(this, callback, fileKey));
	}

}
