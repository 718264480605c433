package com.syteza.fss.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Public entry point of the SDK. Transfer methods return a task id for cancelTask, and results
 * arrive only through the callbacks.
 */
public interface IFssApi {

	void init(String appId);

	/**
	 * upload a file to cloud
	 * 
	 * @param appId
	 * @param sessionToken
	 * @param appToken
	 * @param fileKey
	 * @param file
	 * @param callback
	 * @param resume
	 *            , true use resume to upload, false not use resume to upload
	 * @return taskId, which can be cancelled
	 */
	String uploadFile(String appId, String sessionToken, String appToken, String fileKey, File file, Map<String, String> extraMeta,
			ProgressCallback callback, boolean resume);

	/**
	 * download a file from cloud
	 * 
	 * @param parent
	 *            local path of the target file
	 * @return taskId, which can be cancelled
	 */
	String downloadFile(String appId, String sessionToken, String appToken, String fileKey, String parent, ProgressCallback callback);

	/**
	 * Ids that are not currently tracked are ignored.
	 */
	void cancelTask(String taskId);

	public interface ListFilesCallback extends ErrorCallback {
		void onFileListGot(ArrayList<FileMeta> list, int pageNo, int pageSize);
	}

	public interface DeleteFileCallback extends ErrorCallback {
		void onDeleted();
	}

	void listFiles(String appId, String sessionToken, String appToken, int pageNo, int pageSize, ListFilesCallback callback);

	void deleteFile(String appId, String sessionToken, String appToken, String fileKey, DeleteFileCallback callback);

	void getMeta(String appId, String sessionToken, String appToken, String fileKey, ProgressCallback callback);

	/**
	 * Shared error path of every callback; code is one of the ErrorCode values.
	 */
	public interface ErrorCallback {
		/**
		 * 
		 * @param fileKey
		 *            file key
		 * @param code
		 *            error code: -1, common error
		 * @param msg
		 */
		void onError(String fileKey, int code, String msg);
	}

	/**
	 * Shared by upload, download and getMeta.
	 */
	public interface ProgressCallback extends ErrorCallback {
		/**
		 * callback on operation progress changed
		 * 
		 * @param fileKey
		 *            file key
		 * @param totalSize
		 *            : total file size
		 * @param progress
		 *            : current progress (not percent, invoke percent= 100 * progress /totalSize)
		 */
		void onProgress(String fileKey, long progress, long totalSize);

		/**
		 * callback on operation success
		 * 
		 * @param fileKey
		 *            file key
		 * @param meta
		 *            operations may return meta data
		 */
		void onSuccess(String fileKey, FileMeta meta);
	}

}
