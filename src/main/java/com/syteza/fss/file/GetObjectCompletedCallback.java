/*
 * Finishes an OSS download. On success it copies the object's content into filePath in 2048-byte
 * chunks and reports progress to the caller while the task is still registered with the manager.
 * Every outcome is then reported to the server through FssPermission.feedback with reqId. The
 * feedback callback chosen here (failure, file-not-found, stream error or success) is what finally
 * notifies the caller and removes the task. No path calls the caller's onSuccess or onError
 * directly.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.syteza.fss.api.IFssApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class GetObjectCompletedCallback  implements OSSCompletedCallback<GetObjectRequest, GetObjectResult>{
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    final String filePath;

    final String objectKey;

    final String reqId;

    /**
     * Key into the manager's tasks; progress and the final callback are delivered only while this
     * key exists.
     */
    final String taskId;

    GetObjectCompletedCallback(CloudManager manager, String filePath, String objectKey, String reqId, String taskId, IFssApi.ProgressCallback callback)
    {
        this.manager = manager;
        this.filePath = filePath;
        this.objectKey = objectKey;
        this.reqId = reqId;
        this.taskId = taskId;
        this.callback = callback;
    }

	@Override
	public void onFailure(GetObjectRequest getobjectrequest,
			ClientException clientexception, ServiceException serviceexception) {
		// Stays null if neither exception is given, and is then sent and later reported as null.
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
            // When both exceptions are present, the service message replaces the client one.
            errorMsg = serviceexception.getMessage();
        }
        FssPermission.getInstance(manager.context).feedback(reqId, "error", errorMsg, new GetObjectFailureFeedbackCallback(this, errorMsg));
	}

	@Override
	public void onSuccess(GetObjectRequest getobjectrequest,
			GetObjectResult getobjectresult) {
		InputStream inputstream = getobjectresult.getObjectContent();
		FileOutputStream fileoutputstream;
        try
        {
            // Creates or truncates the target file. If it cannot be opened for writing, the caller
            // ends up with "file not found exception".
            fileoutputstream = new FileOutputStream(new File(filePath));
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            Log.e("Fss", (new StringBuilder()).append(objectKey).append(" exception FileNotFoundException").toString());
            filenotfoundexception.printStackTrace();
            FssPermission.getInstance(manager.context).feedback(reqId, "error", "file not found exception", new GetObjectFileNotFoundFeedbackCallback(this));
            return;
        }
        // copied counts bytes written so far and is passed as progress against the reported content
        // length.
        long copied = 0L;
        byte buffer[] = new byte[2048];
        try
        {
            do
            {
                int count = inputstream.read(buffer);
                if(count == -1)
                    break;
                fileoutputstream.write(buffer, 0, count);
                copied += count;
                // A removed task stops getting progress, but the copy still runs to the end. With
                // full 2048-byte reads, a 5000-byte object reports 2048, 4096, then 5000 against
                // the content length.
                if(callback != null && manager.isTaskExists(taskId))
                    callback.onProgress(objectKey, copied, getobjectresult.getContentLength());
            } while(true);
            Log.d("Fss", (new StringBuilder("download success ")).append(copied).append(", ").append(getobjectresult.getContentLength()).toString());
        }

        catch (Exception exception)
        {
            // Any read or write failure sends error feedback before the finally block closes both
            // streams.
            exception.printStackTrace();
            Log.e("Fss", (new StringBuilder("Exception ")).append(exception.getMessage()).toString());
            FssPermission.getInstance(manager.context).feedback(reqId, "error", "download exception", new GetObjectStreamErrorFeedbackCallback(this));
            return;
        }

        finally {
        	// Each stream is closed in its own try, so a failure closing the input does not keep
        	// the output open.
        	try {
                inputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            try {
                fileoutputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        Log.d("Fss", (new StringBuilder(String.valueOf(objectKey))).append(" download onSuccess").toString());
        // Reached only after the whole content is written and both streams are closed.
        FssPermission.getInstance(manager.context).feedback(reqId, "success", null, new GetObjectSuccessFeedbackCallback(this));
	}

}
