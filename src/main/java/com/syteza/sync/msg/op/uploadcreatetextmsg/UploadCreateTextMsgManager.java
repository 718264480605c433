/*
 * Posts a request to create a text entry to the ct_local endpoint and reports the identifiers that
 * come back. getInstance hands out one shared instance that holds a MsgHelper. sendMsg builds a
 * flat JSON body, formats the URL from the helper's base URL and passes an adapter callback. The
 * adapter forwards errors and, on success, extracts guid and luid from the response's data object
 * for UploadCreateTextMsgListener.
 */
package com.syteza.sync.msg.op.uploadcreatetextmsg;

import android.content.Context;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCreateTextMsgManager {
	private static final String TAG = UploadCreateTextMsgManager.class.getSimpleName();
	private final String MSG_NAME = "Upload Create Text Msg";
	private static volatile UploadCreateTextMsgManager instance;
	private static Context mCtx = null;
    private MsgHelper mMsgHelper = null;
	
    private UploadCreateTextMsgManager(Context ctx) {
    	mCtx = ctx;
    	mMsgHelper = new MsgHelper(MSG_NAME);
    }
    
    /**
     * Unlike the file request, value is stored as given, with no nesting or path rewriting. For
     * example, luid "L1", value "hi" and msec 5 give {"luid":"L1","value":"hi","timestamp":5}. If
     * an exception occurs, the partly filled object is still returned.
     */
    private JSONObject createSendJson(String luid, String value, long msec){
        JSONObject json = new JSONObject();
        try {
            json.put("luid", luid);
            json.put("value", value);
            json.put("timestamp", msec);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
	/**
	 * Double-checked locking on the volatile field; only the ctx from the first call is stored.
	 */
	public static UploadCreateTextMsgManager getInstance(Context ctx) {  
		if (instance == null) {  
			synchronized (UploadCreateTextMsgManager.class) {  
				if (instance == null)  
					instance = new UploadCreateTextMsgManager(ctx);
			}  
		}  
		return instance;
    }
	
	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

    public void sendMsg(String luid, String value, long msec, UploadCreateTextMsgListener listener) {
        JSONObject json = createSendJson(luid, value, msec);
        String url = String.format("%s/sync/xunshan/op/ct_local", mMsgHelper.getBaseUrl());
		
		mMsgHelper.sendMsg(url, 
			json, 
			new MsgHelper.MsgListener() {
				@Override
				public void onError(int errCode, String errMsg) {
					listener.onError(errCode, errMsg);
				}

				@Override
				public void onResponse(String response) {
					// The luid passed on is read back from the reply, not reused from the request.
					JSONObject data = MsgCommon.getData(response);
					String guid = JsonHelper.getString(data, "guid");
					String lguid = JsonHelper.getString(data, "luid");
					
					listener.onResponse(guid, lguid);
				}
			}
		);
	}
}
