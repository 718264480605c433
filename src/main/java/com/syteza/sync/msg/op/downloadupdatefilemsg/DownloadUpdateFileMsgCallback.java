/*
 * Turns the server reply to an update-file request into typed values for a
 * DownloadUpdateFileMsgListener. MsgHelper calls onResponse or onError, and each call goes
 * straight on to the listener given to sendMsg.
 */
package com.syteza.sync.msg.op.downloadupdatefilemsg;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONObject;

class DownloadUpdateFileMsgCallback implements MsgHelper.MsgListener{

	final DownloadUpdateFileMsgManager manager;
	final DownloadUpdateFileMsgListener listener;

	DownloadUpdateFileMsgCallback(DownloadUpdateFileMsgManager manager,
			 DownloadUpdateFileMsgListener listerner){
		this.manager = manager;
		this.listener = listerner;
	}
	
	@Override
	public void onError(int code, String errMsg) {
		listener.onError(code, errMsg);
		
	}

	@Override
	public void onResponse(String response) {
		// Fields are read from the object MsgCommon.getData pulls out of the raw reply. guid,
		// value and timestamp are forwarded unchanged.
		JSONObject data = MsgCommon.getData(response);
		
		String guid = JsonHelper.getString(data, "guid");
		String value = JsonHelper.getString(data, "value");
		long timestamp = JsonHelper.getLong(data, "timestamp");
		
		listener.onResponse(guid, value, timestamp);
	}
}
