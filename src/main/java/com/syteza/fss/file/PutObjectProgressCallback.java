/*
 * Forwards OSS upload progress to the caller's ProgressCallback unchanged, keyed by the request's
 * object key.
 */
package com.syteza.fss.file;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syteza.fss.api.IFssApi;

class PutObjectProgressCallback implements OSSProgressCallback<PutObjectRequest>{
    final CloudManager manager;

    final IFssApi.ProgressCallback callback;

    PutObjectProgressCallback(CloudManager manager, IFssApi.ProgressCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }
    @Override
    public void onProgress(PutObjectRequest putobjectrequest, long currentSize, long totalSize) {
        // There is no null check or task lookup here, so a callback must be set, and a removed
        // task still gets progress.
        callback.onProgress(putobjectrequest.getObjectKey(), currentSize, totalSize);
    }

}
