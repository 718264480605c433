package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

//sign在线签名
class ServerSignerCredentialProvider extends OSSCustomSignerCredentialProvider
{
    /**
     * Credential provider that has the server sign each OSS request string under reqId.
     */
    final CloudManager this$0;

    final String reqId;

    private static final Object SIGN_LOCK = new Object();

    ServerSignerCredentialProvider(CloudManager cloudmanager, String s)
    {
        super();
        this.this$0 = cloudmanager;
        this.reqId = s;
    }

	@Override
	public String signContent(String s) {
		// Blocks the calling thread, polling every 500 ms until the callback fills endpoint.
		// An interrupt stops the wait and returns null with the interrupt status kept.
		synchronized (SIGN_LOCK) {
		this$0.endpoint = null;
		FssPermission.getInstance(this$0.context).applySignContent(reqId, s, new SignContentCallback(this));
	    // wait until the signature arrives from the permission callback
	    while(this$0.endpoint == null) 
	        try
	        {
	            Thread.sleep(500L);
	        }
	        catch(InterruptedException interruptedexception)
	        {
	            Thread.currentThread().interrupt();
	            return null;
	        }
	    String signature = this$0.endpoint;
	    Log.d("Fss", "set signature to null");
	    // Cleared so the next signContent waits for a fresh signature instead of reusing this one.
	    this$0.endpoint = null;
	    return signature;
		}
	}
}
