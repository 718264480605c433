/*
 * Handles the end of a simple OSS upload. Neither outcome goes straight to the caller: both are
 * first reported to the server through FssPermission.feedback under reqId. The nested feedback
 * callback then notifies the caller and removes the task from the manager. A failure takes its
 * message from the client or service exception.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.syteza.fss.api.IFssApi;

//PutObjectRequest, PutObjectResult

class PutObjectCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult>{
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    /**
     * Key reported to the caller in the final callback.
     */
    final String objectKey;

    final String reqId;

    final String taskId;

    PutObjectCompletedCallback(CloudManager manager, String reqId, String taskId, IFssApi.ProgressCallback callback, String objectKey)
    {
        this.manager = manager;
        this.reqId = reqId;
        this.taskId = taskId;
        this.callback = callback;
        this.objectKey = objectKey;
    }

    @Override
    public void onFailure(PutObjectRequest putobjectrequest, ClientException clientexception, ServiceException serviceexception)
    {
        // Stays null if neither exception is present; when both are present, the service message
        // wins.
        String errorMsg = null;
        if(clientexception != null)
        {
            clientexception.printStackTrace();
            errorMsg = clientexception.getMessage();
        }
        if(serviceexception != null)
        {
            Log.e("Fss", (new StringBuilder("ErrorCode ")).append(serviceexception.getErrorCode()).toString());
            Log.e("Fss", (new StringBuilder("RequestId ")).append(serviceexception.getRequestId()).toString());
            Log.e("Fss", (new StringBuilder("HostId ")).append(serviceexception.getHostId()).toString());
            Log.e("Fss", (new StringBuilder("RawMessage ")).append(serviceexception.getRawMessage()).toString());
            errorMsg = serviceexception.getMessage();
        }
        // The nested callback keeps errorMsg, so the caller sees the OSS message, not the
        // feedback result.
        FssPermission.getInstance(manager.context).feedback(reqId, "error", errorMsg, new PutObjectFailureFeedbackCallback(this, errorMsg));
    }

    @Override
    public void onSuccess(PutObjectRequest putobjectrequest, PutObjectResult putobjectresult)
    {
        // The ETag and RequestId are only logged; the caller's onSuccess later receives a null
        // meta.
        Log.d("Fss", "PutObject UploadSuccess");
        Log.d("Fss", (new StringBuilder("ETag ")).append(putobjectresult.getETag()).toString());
        Log.d("Fss", (new StringBuilder("RequestId ")).append(putobjectresult.getRequestId()).toString());
        // Success reaches the caller only through PutObjectSuccessFeedbackCallback, which reports
        // it even if the feedback call fails.
        FssPermission.getInstance(manager.context).feedback(reqId, "success", null, new PutObjectSuccessFeedbackCallback(this));
    }

	

}
