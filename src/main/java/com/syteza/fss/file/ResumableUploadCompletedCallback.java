/*
 * Handles the end of a resumable OSS upload the same way as a simple one. The outcome goes first
 * to the server through FssPermission.feedback under reqId, and only the nested feedback callback
 * notifies the caller and removes the task. A failure builds its message from the client
 * exception, then the service exception, and the service message wins when both are present.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.syteza.fss.api.IFssApi;

//断点上报  ResumableUploadRequest, ResumableUploadResult

class ResumableUploadCompletedCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>{
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    final String objectKey;

    final String reqId;

    final String taskId;

    ResumableUploadCompletedCallback(CloudManager manager, String reqId, String taskId, IFssApi.ProgressCallback callback, String objectKey)
    {
        this.manager = manager;
        this.reqId = reqId;
        this.taskId = taskId;
        this.callback = callback;
        this.objectKey = objectKey;
    }

	@Override
	public void onFailure(ResumableUploadRequest resumableuploadrequest, ClientException clientexception, ServiceException serviceexception) {
		// Null when neither exception is present; null is then sent in the feedback and reported
		// to the caller.
		String errorMsg = null;
		if(clientexception != null)
        {
            clientexception.printStackTrace();
            errorMsg = clientexception.getMessage();
            // The client message is logged at error level here as well as through the stack trace.
            Log.e("Fss", (new StringBuilder("#########clientExcepion ")).append(errorMsg).toString());
        }
        if(serviceexception != null)
        {
            Log.e("Fss", (new StringBuilder("ErrorCode ")).append(serviceexception.getErrorCode()).toString());
            Log.e("Fss", (new StringBuilder("RequestId ")).append(serviceexception.getRequestId()).toString());
            Log.e("Fss", (new StringBuilder("HostId ")).append(serviceexception.getHostId()).toString());
            Log.e("Fss", (new StringBuilder("RawMessage ")).append(serviceexception.getRawMessage()).toString());
            errorMsg = serviceexception.getMessage();
        }
        // errorMsg is handed on, so the caller finally sees the OSS message, not the
        // feedback's.
        FssPermission.getInstance(manager.context).feedback(reqId, "error", errorMsg, new ResumableUploadFailureFeedbackCallback(this, errorMsg));
	}

	@Override
	public void onSuccess(ResumableUploadRequest resumableuploadrequest,ResumableUploadResult resumableuploadresult) {
		 // Only the ETag and RequestId are logged; nothing from the result reaches the caller.
		 Log.d("Fss", "ResumableUploadRequest UploadSuccess");
	     Log.d("Fss", (new StringBuilder("ETag ")).append(resumableuploadresult.getETag()).toString());
	     Log.d("Fss", (new StringBuilder("RequestId ")).append(resumableuploadresult.getRequestId()).toString());
	     // The caller hears of success only through ResumableUploadSuccessFeedbackCallback.
	     FssPermission.getInstance(manager.context).feedback(reqId, "success", null, new ResumableUploadSuccessFeedbackCallback(this));
	}

	
}
