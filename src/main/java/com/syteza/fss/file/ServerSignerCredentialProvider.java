package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

//sign在线签名
class ServerSignerCredentialProvider extends OSSCustomSignerCredentialProvider
{
    /**
     * Credential provider that has the server sign each OSS request string under reqId.
     */
    final CloudManager manager;

    final String reqId;

    private static final Object SIGN_LOCK = new Object();

    ServerSignerCredentialProvider(CloudManager manager, String reqId)
    {
        super();
        this.manager = manager;
        this.reqId = reqId;
    }

	@Override
	public String signContent(String content) {
		// Blocks the calling thread, polling every 500 ms until the callback fills signature.
		// An interrupt stops the wait and returns null with the interrupt status kept.
		synchronized (SIGN_LOCK) {
		manager.signature = null;
		FssPermission.getInstance(manager.context).applySignContent(reqId, content, new SignContentCallback(this));
	    // wait until the signature arrives from the permission callback
	    while(manager.signature == null) 
	        try
	        {
	            Thread.sleep(500L);
	        }
	        catch(InterruptedException interruptedexception)
	        {
	            Thread.currentThread().interrupt();
	            return null;
	        }
	    String signature = manager.signature;
	    Log.d("Fss", "set signature to null");
	    // Cleared so the next signContent waits for a fresh signature instead of reusing this one.
	    manager.signature = null;
	    return signature;
		}
	}
}
