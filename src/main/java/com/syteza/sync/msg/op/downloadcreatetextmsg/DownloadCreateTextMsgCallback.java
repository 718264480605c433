/*
 * Turns the server reply to a create-text request into typed values for a
 * DownloadCreateTextMsgListener. MsgHelper calls onResponse or onError, and each call goes
 * straight on to the listener given to sendMsg.
 */
package com.syteza.sync.msg.op.downloadcreatetextmsg;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONObject;

class DownloadCreateTextMsgCallback implements MsgHelper.MsgListener{

	final DownloadCreateTextMsgManager manager;
	final DownloadCreateTextMsgListener listener;

	DownloadCreateTextMsgCallback(DownloadCreateTextMsgManager manager,
			DownloadCreateTextMsgListener listerner){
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
		// "value" entry is passed on as the text content, with guid and timestamp.
		JSONObject data = MsgCommon.getData(response);
		
		String guid = JsonHelper.getString(data, "guid");
		String content = JsonHelper.getString(data, "value");
		long timestamp = JsonHelper.getLong(data, "timestamp");
		
		listener.onResponse(guid, content, timestamp);
	}
}
