/*
 * Logs and dispatches one named request at a time through the shared HttpsUtils client, then sorts
 * replies into errors and successes for the caller. sendMsg logs the url and body, keeps the
 * caller's listener in ml and sends; the inner listener logs the result and forwards it.
 */
package com.syteza.sync.msg;

import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.util.Logger;

import org.json.JSONObject;

public class MsgHelper {
	private static final String TAG = MsgHelper.class.getSimpleName();
	private String mMsgName = "";

	public MsgHelper(String msgName) {
		mMsgName = msgName;
	}

	final void LogMsgError(int errcode, String err) {
		Logger.log(TAG, "------- result -------");
		String msg = String.format("errcode is %d, errmsg is %s", errcode, err);
		Logger.log(TAG, msg);
		msg = String.format("************** %s end ****************", mMsgName);
		Logger.log(TAG, msg);
	}

	private void LogMsgHeader(String url, JSONObject json) {
		String msg = String.format("************** %s start **************",
				mMsgName);
		Logger.log(TAG, msg);
		msg = String.format("url is %s", url);
		Logger.log(TAG, msg);
		msg = null == json ? "json is null" : String.format("json is %s",
				json.toString());
		Logger.log(TAG, msg);
	}

	final void LogMsgResult(String content) {
		Logger.log(TAG, "------- result -------");
		Logger.log(TAG, content);
		String msg = String.format("************** %s end ****************",
				mMsgName);
		Logger.log(TAG, msg);
	}

	private HttpsUtils mHttps = HttpsUtils.getInstance();

	public void cancelMsg() {
		mHttps.cancelMsg();
	}

	public String getBaseUrl() {
		return SyncConfig.getInstance().getBaseUrl();
	}

	public interface MsgListener {
		public void onError(int errcode, String err);

		public void onResponse(String result);
	}

	/**
	 * Replaced on each sendMsg, so if a second request starts before the first answers, both
	 * replies reach the second listener.
	 */
	MsgListener ml = null;
	private HttpsUtils.MsgListener mMsgL = new HttpsUtils.MsgListener() {
		@Override
		public void onError(int errcode, String err) {
			MsgHelper.this.LogMsgError(errcode, err);

			ml.onError(errcode, err);
		}

		@Override
		public void onResponse(String result) {
			MsgHelper.this.LogMsgResult(result);

			// A reply whose errcode is not 0 becomes onError with the server's errcode and errmsg,
			// and its body never reaches onResponse.
			if (!MsgCommon.isOk(result)) {
				int errcode = MsgCommon.getErrCode(result);
				String err = MsgCommon.getErrMsg(result);
				ml.onError(errcode, err);
				return;
			}

			// Only replies with errcode 0 arrive here, as the full raw body rather than the data
			// object.
			ml.onResponse(result);
		}
	};

	public void sendMsg(String url, JSONObject json, final MsgListener listener) {
		LogMsgHeader(url, json);

		ml = listener;

		mHttps.sendMsg(url, json, mMsgL);
	}
}
