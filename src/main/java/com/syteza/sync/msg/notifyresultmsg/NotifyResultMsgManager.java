/*
 * Reports the outcome of a sync run to the server. sendMsg turns the numeric state into a type in
 * the query string and posts a body holding only errcode. It reports success to the listener as
 * soon as any reply arrives, without reading its content. MsgHelper errors pass through unchanged.
 */
package com.syteza.sync.msg.notifyresultmsg;

import android.content.Context;

import com.syteza.sync.msg.MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyResultMsgManager {
	private final String MSG_NAME = "Notify Result Msg";
	private static volatile NotifyResultMsgManager instance = null;
	private static Context mCtx = null;
	private MsgHelper mMsgHelper = null;
	private static final String TAG = "NotifyResultMsgManager";

	private NotifyResultMsgManager(Context context) {
		mCtx = context;

		mMsgHelper = new MsgHelper(MSG_NAME);
	}

	/**
	 * If put fails, the exception is printed and an empty object is returned, so the request still
	 * goes out.
	 */
	private JSONObject createSendJson(int errCode) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("errcode", errCode);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Double-checked lazy singleton; later calls ignore their context argument.
	 */
	public static NotifyResultMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (NotifyResultMsgManager.class) {
				if (instance == null) {
					instance = new NotifyResultMsgManager(context);
				}
			}
		}

		return instance;
	}

	/**
	 * State 1 gives abort and 2 gives cancel. Every other value, including 0 or a negative, falls
	 * through to done.
	 */
	private String state2Type(int state) {
		String type = null;

		if (1 == state) {
			type = "abort";
		} else if (2 == state) {
			type = "cancel";
		} else {
			type = "done";
		}

		return type;
	}

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

	public void sendMsg(int state, int errCode,
			final NotifyResultMsgListener listener) {
		JSONObject jsonObject = createSendJson(errCode);

		String type = state2Type(state);
		String url = String.format("%s/sync/xunshan/notify?type=%s",
				mMsgHelper.getBaseUrl(), type);

		mMsgHelper.sendMsg(url, jsonObject, new MsgHelper.MsgListener() {
			@Override
			public void onError(int errCode, String errMsg) {
				listener.onError(errCode, errMsg);
			}

			@Override
			public void onResponse(String result) {
				listener.onSuccess();
			}
		});
	}

	/**
	 * Same request as the three-argument form with errcode fixed at 0, e.g. state 2 posts errcode
	 * 0 to notify?type=cancel.
	 */
	public void sendMsg(int state, final NotifyResultMsgListener listener) {
		JSONObject jsonObject = createSendJson(0);

		String type = state2Type(state);
		String url = String.format("%s/sync/xunshan/notify?type=%s",
				mMsgHelper.getBaseUrl(), type);

		mMsgHelper.sendMsg(url, jsonObject, new MsgHelper.MsgListener() {
			@Override
			public void onError(int errCode, String errMsg) {
				listener.onError(errCode, errMsg);
			}

			@Override
			public void onResponse(String result) {
				listener.onSuccess();
			}
		});
	}
}
