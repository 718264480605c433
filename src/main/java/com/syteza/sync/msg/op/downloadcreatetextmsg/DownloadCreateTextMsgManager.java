/*
 * Sends a create-text request for one guid and routes the reply through
 * DownloadCreateTextMsgCallback to the caller's listener. A single lazily created instance holds
 * one MsgHelper, so every sendMsg and cancelMsg call works through that same helper.
 */
package com.syteza.sync.msg.op.downloadcreatetextmsg;

import android.content.Context;

import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCreateTextMsgManager {
	
	private static final String TAG = DownloadCreateTextMsgManager.class.getSimpleName();
	
	private final String MSG_NAME = "Download Create Text Msg";
	
	private static volatile DownloadCreateTextMsgManager instance = null;
	private static Context mCtx = null;
	private MsgHelper mMsgHelper = null;

	private DownloadCreateTextMsgManager(Context ctx) {
		mCtx = ctx;
		this.mMsgHelper = new MsgHelper(MSG_NAME);
	}

	/**
	 * The body is {"guid": guid}. If put throws, the exception is printed and the object is
	 * returned without that key.
	 */
	private JSONObject createSendJson(String guid) {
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
	 * Double-checked locking on the volatile field creates the instance once. Only the first
	 * caller's ctx is kept; later ctx arguments are ignored.
	 */
	public static DownloadCreateTextMsgManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (DownloadCreateTextMsgManager.class) {
				if (instance == null) {
					instance = new DownloadCreateTextMsgManager(ctx);
				}
			}
		}
		return instance;
	}
	
	public void cancelMsg(){
		mMsgHelper.cancelMsg();
	}

	public void sendMsg(String guid, DownloadCreateTextMsgListener listerner){
		JSONObject json = createSendJson(guid);
		// The base URL from MsgHelper gets the "/sync/xunshan/op/ct" path appended; a base "B"
		// gives "B/sync/xunshan/op/ct".
		String url = String.format("%s/sync/xunshan/op/ct",
				mMsgHelper.getBaseUrl());
		mMsgHelper.sendMsg(url, json, new DownloadCreateTextMsgCallback(this, listerner));
	}

}
