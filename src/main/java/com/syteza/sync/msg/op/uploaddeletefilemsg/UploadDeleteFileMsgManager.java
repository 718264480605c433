/*
 * Sends a request to delete one file entry, identified by guid, to the df_local endpoint. The
 * single instance from getInstance owns a MsgHelper. sendMsg wraps the guid in a one-field body,
 * builds the URL from the helper's base URL and registers an adapter. The adapter forwards errors
 * with their code and message. A success reply is not parsed and only triggers the listener's
 * no-argument onResponse.
 */
package com.syteza.sync.msg.op.uploaddeletefilemsg;

import android.content.Context;

import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDeleteFileMsgManager {
	private static final String TAG = UploadDeleteFileMsgManager.class.getSimpleName();
	private final String MSG_NAME = "Upload Delete File Msg";
	private static volatile UploadDeleteFileMsgManager instance;  
	private static Context mCtx = null;
    private MsgHelper mMsgHelper = null;
	
    private UploadDeleteFileMsgManager(Context ctx) {
    	mCtx = ctx;
    	mMsgHelper = new MsgHelper(MSG_NAME);
    }
    
    /**
     * Produces {"guid": <guid>}; on an exception the trace is printed and the object is returned
     * as far as it was filled.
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
	 * Later calls ignore ctx and return the instance created by the first call.
	 */
	public static UploadDeleteFileMsgManager getInstance(Context ctx) {  
		if (instance == null) {  
			synchronized (UploadDeleteFileMsgManager.class) {  
				if (instance == null)  
					instance = new UploadDeleteFileMsgManager(ctx);
			}  
		}  
		return instance;
    } 

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

    public void sendMsg(String guid, UploadDeleteFileMsgListener listener) {
        JSONObject json = createSendJson(guid);
        String url = String.format("%s/sync/xunshan/op/df_local", mMsgHelper.getBaseUrl());

		mMsgHelper.sendMsg(url, 
			json, 
			new MsgHelper.MsgListener() {
				@Override
				public void onError(int errCode, String errMsg) {
					listener.onError(errCode, errMsg);
				}

				@Override
				public void onResponse(String response) {
					// The response body is discarded; the caller learns only that MsgHelper
					// reported success.
					listener.onResponse();
				}
			}
		);
	}
}
