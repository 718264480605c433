/*
 * Passes resumable-upload progress from OSS to the caller's ProgressCallback with the request's
 * object key and the sizes unchanged.
 */
package com.syteza.fss.file;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.syteza.fss.api.IFssApi;

//断点

class ResumableUploadProgressCallback implements OSSProgressCallback<ResumableUploadRequest>{
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    ResumableUploadProgressCallback(CloudManager manager, IFssApi.ProgressCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

	 @Override
	 public void onProgress(ResumableUploadRequest resumableuploadrequest, long currentSize, long totalSize)
     {
         // Called with no null check or task lookup, so a callback must be supplied, and a removed
         // task still gets progress.
         callback.onProgress(resumableuploadrequest.getObjectKey(), currentSize, totalSize);
     }
}
