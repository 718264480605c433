/*
 * Turns the server reply to a create-file request into typed values for a
 * DownloadCreateFileMsgListener. MsgHelper calls onResponse or onError, and each call goes
 * straight on to the listener given to sendMsg.
 */
package com.syteza.sync.msg.op.downloadcreatefilemsg;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONObject;

class DownloadCreateFileMsgCallback implements MsgHelper.MsgListener{

	final DownloadCreateFileMsgManager manager;
	final DownloadCreateFileMsgListener listener;

	DownloadCreateFileMsgCallback(DownloadCreateFileMsgManager manager,
			DownloadCreateFileMsgListener listerner){
		this.manager = manager;
		this.listener = listerner;
	}
	
	@Override
	public void onError(int code, String errMsg) {
		listener.onError(code, errMsg);
		
	}

	@Override
	public void onResponse(String response) {
		// Fields are read from the object MsgCommon.getData pulls out of the raw reply. The
		// "value" entry is passed on as the file path, together with guid, md5 and timestamp.
		JSONObject data = MsgCommon.getData(response);
		
		String guid = JsonHelper.getString(data, "guid");
		String filepath = JsonHelper.getString(data, "value");
		String md5 = JsonHelper.getString(data, "md5");
		long timestamp = JsonHelper.getLong(data, "timestamp");
		
		listener.onResponse(guid,filepath, md5, timestamp);
	}
}
