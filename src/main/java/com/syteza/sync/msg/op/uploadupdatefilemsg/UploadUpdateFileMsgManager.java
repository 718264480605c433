package com.syteza.sync.msg.op.uploadupdatefilemsg;

import android.content.Context;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that posts update-file records to the uf_local endpoint.
 */
public class UploadUpdateFileMsgManager {
	private static final String TAG = UploadUpdateFileMsgManager.class.getSimpleName();
	private final String MSG_NAME = "Upload Update File Msg";
	private static volatile UploadUpdateFileMsgManager instance;  
	private static Context mCtx = null;
    private MsgHelper mMsgHelper = null;
	
    private UploadUpdateFileMsgManager(Context ctx) {
    	mCtx = ctx;
    	mMsgHelper = new MsgHelper(MSG_NAME);
    }
    
    /**
     * Exceptions while building are printed and swallowed, so the returned object may lack the
     * fields after the failing put.
     */
    private JSONObject createSendJson(String guid, String luid, String filePath, long fileSize, String refGuid, String fileMd5, long msec){
        JSONObject json = new JSONObject();
        JSONObject value = new JSONObject();
        try {	
            // When running as com.motorola.cn.notes, every occurrence of that package name in the
            // path becomes com.syteza.notes. For example, /data/data/com.motorola.cn.notes/a.jpg
            // becomes /data/data/com.syteza.notes/a.jpg. Other packages and null paths are sent
            // unchanged.
            if(filePath != null && 
				"com.motorola.cn.notes".equalsIgnoreCase(mCtx.getPackageName()) &&
				filePath.contains(mCtx.getPackageName())) {
				filePath = filePath.replace(mCtx.getPackageName(), "com.syteza.notes");
			}
			value.put("path", filePath);
            value.put("fileSize", fileSize);
            value.put("objectName", luid);
            json.put("guid", guid);
            json.put("luid", luid);
            // value is sent as a JSON string, not as a nested object.
            json.put("value", value.toString());
            json.put("refGuid", refGuid);
            json.put("fileMd5", fileMd5);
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
	public static UploadUpdateFileMsgManager getInstance(Context ctx) {  
		if (instance == null) {  
			synchronized (UploadUpdateFileMsgManager.class) {  
				if (instance == null)  
					instance = new UploadUpdateFileMsgManager(ctx);
			}  
		}  
		return instance;
    } 

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

    public void sendMsg(String guid, String luid, String filePath, long fileSize, 
		String refGuid, String fileMd5, long msec, UploadUpdateFileMsgListener listener) {
        JSONObject json = createSendJson(guid, luid, filePath, fileSize, refGuid, fileMd5, msec);
        String url = String.format("%s/sync/xunshan/op/uf_local", mMsgHelper.getBaseUrl());
		
		mMsgHelper.sendMsg(url, 
			json, 
			new MsgHelper.MsgListener() {
				@Override
				public void onError(int errCode, String errMsg) {
					listener.onError(errCode, errMsg);
				}

				@Override
				public void onResponse(String response) {
					// The luid handed on is the one read from the reply, not the one sent.
					JSONObject data = MsgCommon.getData(response);
					String guid = JsonHelper.getString(data, "guid");
					String lguid = JsonHelper.getString(data, "luid");
						
					listener.onResponse(guid, lguid);
				}
			}
		);
	}
}
