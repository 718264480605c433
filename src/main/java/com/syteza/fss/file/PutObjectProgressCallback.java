package com.syteza.fss.file;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syteza.fss.api.IFssApi;

/**
 * Forwards simple-upload progress (bytes sent so far, total bytes) to the caller, keyed by the
 * request's object key rather than the caller's file key.
 */
class PutObjectProgressCallback implements OSSProgressCallback<PutObjectRequest>{
    final CloudManager this$0;

    final IFssApi.ProgressCallback callback;

    PutObjectProgressCallback(CloudManager cloudmanager, IFssApi.ProgressCallback progresscallback)
    {
        this.this$0 = cloudmanager;
        this.callback = progresscallback;
    }
    @Override
    public void onProgress(PutObjectRequest putobjectrequest, long l, long l1) {
        callback.onProgress(putobjectrequest.getObjectKey(), l, l1);
    }

}
