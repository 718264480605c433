package com.syteza.fss.file;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.syteza.fss.api.IFssApi;

//断点

class ResumableUploadProgressCallback implements OSSProgressCallback<ResumableUploadRequest>{
    /**
     * Forwards resumable-upload progress to the caller, keyed by the request's object key.
     */
    final CloudManager this$0;

    final IFssApi.ProgressCallback callback;

    ResumableUploadProgressCallback(CloudManager cloudmanager, IFssApi.ProgressCallback progresscallback)
    {
        this.this$0 = cloudmanager;
        this.callback = progresscallback;
    }

	 @Override
	 public void onProgress(ResumableUploadRequest resumableuploadrequest, long l, long l1)
     {
         callback.onProgress(resumableuploadrequest.getObjectKey(), l, l1);
     }
}
