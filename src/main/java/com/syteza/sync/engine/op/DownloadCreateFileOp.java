package com.syteza.sync.engine.op;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.syteza.fss.api.FileMeta;
import com.syteza.fss.api.FssCloudApi;
import com.syteza.fss.api.IFssApi;
import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.op.downloadcreatefilemsg.DownloadCreateFileMsgListener;
import com.syteza.sync.msg.op.downloadcreatefilemsg.DownloadCreateFileMsgManager;
import com.syteza.sync.util.HashUtil;
import com.syteza.sync.util.Logger;
import com.syteza.sync.util.NetworkUtil;

import java.io.File;

import org.json.JSONObject;

public class DownloadCreateFileOp extends OpBase {

	static final String TAG = DownloadCreateFileOp.class.getSimpleName();

	OpListener listener = null;

	/**
	 * Id of the running cloud download. It is set from downloadFile and cleared in both download
	 * callbacks, so cancel can tell whether there is a transfer to stop.
	 */
	String mTaskId = null;

	public DownloadCreateFileOp(Context context, SyncNode node) {
		super(context, node);
	}

	/**
	 * Called on cancel. A file left at the node's path whose MD5 differs from the expected one is
	 * a partial download and is deleted; a matching file or no file is left alone.
	 */
	private void checkFile() {
		File file = new File(mNode.path);
		if (!file.exists()) {
			return;
		}

		String md5 = HashUtil.getFileMd5(mNode.path);
		if (!md5.contentEquals(mNode.md5)) {
			file.delete();
			Log.d(TAG, "Download create file check file delete un download finish file");
		}
	}

	/**
	 * Reads objectName (the cloud object key) and path from the JSON in value, and copies path,
	 * md5 and timestamp into mNode for postDo and checkFile. Reports 1005 for an empty path and
	 * 1008 when the target directory can't be made.
	 */
	final void doDownload(String guid, String value, String md5, long timestamp) {

		JSONObject range = JsonHelper.getJsonObject(value);
		String objectKey = JsonHelper.getString(range, "objectName");
		String path = JsonHelper.getString(range, "path");

		Logger.log(TAG, String.format("value is %s, objectName is %s, path is %s", value, objectKey, path));
		if (path.isEmpty()) {
			listener.onError(1005, "path is empty");
			return;
		}

		// the Motorola build stores its files under its own package name
		if (null != path && "com.motorola.cn.notes".equalsIgnoreCase(mContext.getPackageName())
				&& !path.contains(mContext.getPackageName())) {
			path = path.replace("com.syteza.notes", mContext.getPackageName());
		}

		mNode.path = path;
		mNode.timestamp = timestamp;
		mNode.md5 = md5;

		File file = new File(mNode.path);
		// An existing file with the expected, non-empty MD5 is reused by posting postDo without
		// downloading; any other existing file is deleted so the download writes a fresh copy.
		if (file.exists()) {
			String newMd5 = HashUtil.getFileMd5(path);
			if (newMd5.contentEquals(md5) && !newMd5.isEmpty()) {
				Logger.log(TAG, "file is exist");
				SyncEngine.getBusinessHandler().post(new Runnable() {

					@Override
					public void run() {
						postDo();
					}
				});
				return;
			}

			file.delete();
		}

		if (!NetworkUtil.ensureDirExists(mContext, mNode.path)) {
			listener.onError(1008, "file dir is error");
			return;
		}

		String usrId = SyncConfig.getInstance().getUserId();
		String fssid = SyncConfig.getInstance().getFssid();
		String realm = SyncConfig.getInstance().getRealm();
		String token = SyncConfig.getInstance().getLpsust();

		Logger.log(TAG, String.format("objectKey is %s, user id is %s, path is %s, fssid is %s, realm is %s", objectKey, usrId, path,
				fssid, realm));

		mTaskId = FssCloudApi.getInstance(mContext).downloadFile(fssid, realm, token, objectKey, path,
				mDownloadFileCallBack);
		Logger.log(TAG, "task id " + mTaskId);
	}

	/**
	 * On success, checking is handed to postDo on the business handler. On failure, any partial
	 * file is removed and 1008 is reported with the service message. Progress is ignored.
	 */
	private IFssApi.ProgressCallback mDownloadFileCallBack = new IFssApi.ProgressCallback() {

		@Override
		public void onSuccess(String taskId, FileMeta fileMeta) {
			Logger.log(TAG, "download file success");
			mTaskId = null;
			SyncEngine.getBusinessHandler().post(new Runnable() {
				@Override
				public void run() {
					postDo();
				}
			});
		}

		@Override
		public void onProgress(String taskId, long finished, long total) {

		}

		@Override
		public void onError(String taskId, int errorCode, String message) {
			Logger.log(TAG, "download file error: " + message);
			File file = new File(mNode.path);
			if (file.exists()) {
				file.delete();
			}
			mTaskId = null;
			listener.onError(1008, message);
		}
	};

	/**
	 * If the engine's cancel flag is set, returns without calling the listener. A missing file
	 * gives 1005. An MD5 mismatch deletes the file and gives 1008. A null or empty local id gives
	 * 1003. Only after all these checks is the guid mapped to the new local id.
	 */
	final void postDo() {

		if (SyncEngine.getInstance().IsCancelFlag()) {
			return;
		}

		File file = new File(mNode.path);
		if (!file.exists()) {
			listener.onError(1005, "file is not exist");
			return;
		} else {
			String newMd5 = HashUtil.getFileMd5(mNode.path);
			if (!newMd5.contentEquals(mNode.md5)) {
				if (file.exists()) {
					file.delete();
				}

				Log.d(TAG, "download file md5 is different");
				listener.onError(1008, "file download failed1");
				return;
			}
		}
		String localId = DataAccessHelper.getInstance().addFile(mNode.path, mNode.refId);
		if (localId == null) {
			listener.onError(1003, "DataAccessProxy op failed");
			return;
		}

		if (localId.isEmpty()) {
			listener.onError(1003, "DataAccessProxy op failed");
			return;
		}

		MappingDao.getInstance().addFileMapping(localId, mNode.guid, mNode.path, mNode.md5, mNode.refId, mNode.timestamp);

		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(file));
		mContext.sendBroadcast(scanIntent);

		listener.onSuccess();
	}

	@Override
	public void cancel() {

		DownloadCreateFileMsgManager.getInstance(mContext).cancelMsg();

		if (mTaskId != null) {
			FssCloudApi.getInstance(mContext).cancelTask(mTaskId);
		}
		checkFile();
	}

	@Override
	public void toDo(final OpListener listener) {

		this.listener = listener;
		DownloadCreateFileMsgManager.getInstance(mContext).sendMsg(mNode.guid, new DownloadCreateFileMsgListener() {

			@Override
			public void onResponse(final String guid, final String value, final String md5, final long timestamp) {

				SyncEngine.getBusinessHandler().post(new Runnable() {

					@Override
					public void run() {
						doDownload(guid, value, md5, timestamp);
					}
				});
			}

			@Override
			public void onError(int errorCode, String message) {

				// Every request error is reported as 1202, and the incoming errorCode is not
				// passed on.
				listener.onError(1202, message);
			}
		});
	}
}
