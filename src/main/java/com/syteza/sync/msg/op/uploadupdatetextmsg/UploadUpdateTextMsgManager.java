package com.syteza.sync.msg.op.uploadupdatetextmsg;

import android.content.Context;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that posts update-text records to the ut_local endpoint.
 */
public class UploadUpdateTextMsgManager {
	private static final String TAG = UploadUpdateTextMsgManager.class.getSimpleName();
	private final String MSG_NAME = "Upload Update Text Msg";
	private static volatile UploadUpdateTextMsgManager instance;
	private static Context mCtx = null;
    private MsgHelper mMsgHelper = null;
	
    private UploadUpdateTextMsgManager(Context ctx) {
    	mCtx = ctx;
    	mMsgHelper = new MsgHelper(MSG_NAME);
    }
    
    /**
     * Exceptions while building are printed and swallowed, so a partly filled object can still be
     * sent.
     */
    private JSONObject createSendJson(String guid, String luid, String value, long msec){
        JSONObject json = new JSONObject();
        try {
            json.put("guid", guid);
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
	 * Only the first caller's context is kept; ctx arguments on later calls are ignored.
	 */
	public static UploadUpdateTextMsgManager getInstance(Context ctx) {  
		if (instance == null) {  
			synchronized (UploadUpdateTextMsgManager.class) {  
				if (instance == null)  
					instance = new UploadUpdateTextMsgManager(ctx);
			}  
		}  
		return instance;
    }
	
	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

    public void sendMsg(String guid, String luid, String value, long msec, UploadUpdateTextMsgListener listener) {
        JSONObject json = createSendJson(guid, luid, value, msec);
        String url = String.format("%s/sync/xunshan/op/ut_local", mMsgHelper.getBaseUrl());
		
		mMsgHelper.sendMsg(url, 
			json, 
			new MsgHelper.MsgListener() {
				@Override
				public void onError(int errCode, String errMsg) {
					listener.onError(errCode, errMsg);
				}

				@Override
				public void onResponse(String response) {
					// Both ids come from the reply's data, so luid is the server's value, not the
					// one sent.
					JSONObject data = MsgCommon.getData(response);
					String guid = JsonHelper.getString(data, "guid");
					String lguid = JsonHelper.getString(data, "luid");
					
					listener.onResponse(guid, lguid);
				}
			}
		);
	}
}
