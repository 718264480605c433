/*
 * Builds the request body for creating a file entry and posts it to the cf_local endpoint under
 * the MsgHelper base URL. One shared instance, obtained through getInstance, owns a single
 * MsgHelper. sendMsg calls createSendJson, formats the URL and hands both, with an adapter
 * callback, to that helper. The adapter forwards errors unchanged. On success it pulls guid and
 * luid from the response's data object for the caller's UploadCreateFileMsgListener. cancelMsg
 * delegates to the same helper.
 */
package com.syteza.sync.msg.op.uploadcreatefilemsg;

import android.content.Context;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCreateFileMsgManager {
	private static final String TAG = UploadCreateFileMsgManager.class.getSimpleName();
	private final String MSG_NAME = "Upload Create File Msg";
	/**
	 * Volatile so that the double-checked read in getInstance sees a fully constructed object from
	 * other threads.
	 */
	private static volatile UploadCreateFileMsgManager instance;  
	/**
	 * Static and set by the constructor; createSendJson reads its package name to decide whether
	 * to rewrite the path.
	 */
	private static Context mCtx = null;
    private MsgHelper mMsgHelper = null;
	
    private UploadCreateFileMsgManager(Context ctx) {
    	mCtx = ctx;
    	mMsgHelper = new MsgHelper(MSG_NAME);
    }
    
    /**
     * The file details are nested under "value" as a JSON string, not as an object. For example,
     * luid "L1", path "/a.jpg" and size 10 give a value of
     * "{\"path\":\"/a.jpg\",\"fileSize\":10,\"objectName\":\"L1\"}" next to luid "L1". On any
     * exception the stack trace is printed and the object is returned with only the keys added so
     * far.
     */
    private JSONObject createSendJson(String luid, String filePath, long fileSize, String parentUUID, String fileMd5, long msec){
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
            json.put("luid", luid);
            json.put("value", value.toString());
            // The parent identifier travels as refLuid and msec as timestamp.
            json.put("refLuid", parentUUID);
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
	 * Only the first call's ctx is stored; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static UploadCreateFileMsgManager getInstance(Context ctx) {  
		if (instance == null) {  
			synchronized (UploadCreateFileMsgManager.class) {  
				if (instance == null)  
					instance = new UploadCreateFileMsgManager(ctx);
			}  
		}  
		return instance;
    } 

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

    public void sendMsg(String luid, String filePath, long fileSize, 
		String parentUUID, String fileMd5, long msec, UploadCreateFileMsgListener listener) {
        JSONObject json = createSendJson(luid, filePath, fileSize, parentUUID, fileMd5, msec);
        String url = String.format("%s/sync/xunshan/op/cf_local", mMsgHelper.getBaseUrl());
		
		mMsgHelper.sendMsg(url, 
			json, 
			new MsgHelper.MsgListener() {
				@Override
				public void onError(int errCode, String errMsg) {
					listener.onError(errCode, errMsg);
				}

				@Override
				public void onResponse(String response) {
					// Both values are read from the object that MsgCommon.getData extracts from
					// the raw reply, and are passed on as guid first, luid second.
					JSONObject data = MsgCommon.getData(response);
					String guid = JsonHelper.getString(data, "guid");
					String lguid = JsonHelper.getString(data, "luid");
						
					listener.onResponse(guid, lguid);
				}
			}
		);
	}
}
