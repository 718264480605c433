/*
 * Reads the common envelope of a server reply: an integer errcode, an errmsg string and a data
 * object. A reply is ok only when errcode is exactly 0; body text that is not JSON, or a missing
 * errcode, yields -1 and so counts as a failure.
 */
package com.syteza.sync.msg;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCommon {

	public static int getErrCode(String json) {
		int errcode = -1;

		try {
			JSONObject jo = new JSONObject(json);
			errcode = JsonHelper.getInt(jo, "errcode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errcode;
	}

	public static String getErrMsg(String json) {
		String errmsg = "";

		try {
			JSONObject jo = new JSONObject(json);
			errmsg = JsonHelper.getString(jo, "errmsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errmsg;
	}

	public static boolean isOk(String json) {
		return (0 == getErrCode(json));
	}

	public static JSONObject getData(String json) {
		JSONObject jo = null;

		try {
			JSONObject obj = new JSONObject(json);
			jo = JsonHelper.getJsonObject(obj, "data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}

}
