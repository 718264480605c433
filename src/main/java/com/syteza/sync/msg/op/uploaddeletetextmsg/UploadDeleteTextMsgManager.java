/*
 * Sends a request to delete one text entry, identified by guid, to the dt_local endpoint.
 * getInstance returns one shared instance with its own MsgHelper. sendMsg builds a body that holds
 * only the guid, formats the URL from the helper's base URL and passes an adapter callback. The
 * adapter relays errors as they are and turns any success into a call to the listener's
 * no-argument onResponse, without reading the reply.
 */
package com.syteza.sync.msg.op.uploaddeletetextmsg;

import android.content.Context;

import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDeleteTextMsgManager {
	private static final String TAG = UploadDeleteTextMsgManager.class.getSimpleName();
	private final String MSG_NAME = "Upload Delete Text Msg";
	private static volatile UploadDeleteTextMsgManager instance;
	private static Context mCtx = null;
    private MsgHelper mMsgHelper = null;
	
    private UploadDeleteTextMsgManager(Context ctx) {
    	mCtx = ctx;
    	mMsgHelper = new MsgHelper(MSG_NAME);
    }
    
    /**
     * Same single-field body as the file delete, {"guid": <guid>}; exceptions are printed and the
     * object is returned anyway.
     */
    private JSONObject createSendJson(String guid){
        JSONObject json = new JSONObject();
        try {
            json.put("guid", guid);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
	}
    
	/**
	 * The ctx passed on the first call is kept; every later call returns that same instance.
	 */
	public static UploadDeleteTextMsgManager getInstance(Context ctx) {  
		if (instance == null) {  
			synchronized (UploadDeleteTextMsgManager.class) {  
				if (instance == null)  
					instance = new UploadDeleteTextMsgManager(ctx);
			}  
		}  
		return instance;
    } 

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

    public void sendMsg(String guid, UploadDeleteTextMsgListener listener) {
        JSONObject json = createSendJson(guid);
        String url = String.format("%s/sync/xunshan/op/dt_local", mMsgHelper.getBaseUrl());
		
		mMsgHelper.sendMsg(url, 
			json, 
			new MsgHelper.MsgListener() {
				@Override
				public void onError(int errCode, String errMsg) {
					listener.onError(errCode, errMsg);
				}

				@Override
				public void onResponse(String response) {
					// Nothing is read from the reply; only the fact that MsgHelper reported
					// success is passed on.
					listener.onResponse();
				}
			}
		);
	}
}
