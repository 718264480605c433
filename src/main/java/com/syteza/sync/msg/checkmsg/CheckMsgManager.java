/*
 * Sends the version-check request and turns its reply into a CheckMsgInfo. One shared instance
 * owns a MsgHelper. sendMsg builds the URL from the helper's base URL and the given data version,
 * and sends it with no body. It then hands either the parsed fields or the helper's error to the
 * caller's listener.
 */
package com.syteza.sync.msg.checkmsg;

import android.content.Context;

import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;

import org.json.JSONObject;

public class CheckMsgManager {
	private final String MSG_NAME = "Check Msg";
	private static volatile CheckMsgManager instance = null;
	private static Context mCtx = null;
	private MsgHelper mMsgHelper = null;
	private static final String TAG = "CheckMsgManager";

	private CheckMsgManager(Context context) {
		mCtx = context;

		mMsgHelper = new MsgHelper(MSG_NAME);
	}

	/**
	 * Double-checked lazy creation on the volatile field. Only the first call's context is kept,
	 * and later calls return the same instance whatever context they pass.
	 */
	public static CheckMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CheckMsgManager.class) {
				if (instance == null) {
					instance = new CheckMsgManager(context);
				}
			}
		}

		return instance;
	}

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

	public void sendMsg(String dataVersion, final CheckMsgListener listener) {
		String url = String.format("%s/sync/reqVersion?dataVersion=%s",
				mMsgHelper.getBaseUrl(), dataVersion);
		mMsgHelper.sendMsg(url, null, new MsgHelper.MsgListener() {
			@Override
			public void onError(int errCode, String errMsg) {
				listener.onError(errCode, errMsg);
			}

			@Override
			public void onResponse(String result) {
				CheckMsgInfo checkMsgInfo = new CheckMsgInfo();
				// Every field is read from the data object that MsgCommon extracts from the raw
				// reply, not from the top level of the reply.
				JSONObject data = MsgCommon.getData(result);
				checkMsgInfo.protocol = JsonHelper.getInt(data, "protocol");
				checkMsgInfo.sessionId = JsonHelper.getString(data, "sessionId");
				checkMsgInfo.version = JsonHelper.getInt(data, "version");
				checkMsgInfo.realm = JsonHelper.getString(data, "realm");
				checkMsgInfo.fssId = JsonHelper.getString(data, "fssId");

				listener.onResponse(checkMsgInfo);
			}
		});
	}
}
