/*
 * Uploads local mapping records to the server page by page and, after the last page, reads back
 * the list of ops to apply. sendMsg serialises one page with createSendJson and posts it through
 * the shared MsgHelper. It then routes the reply by comparing the page number with the page count:
 * earlier pages end in onContinue, and the last in parseResult and onResponse. The caller drives
 * the paging, calling sendMsg again for each page after onContinue.
 */
package com.syteza.sync.msg.getoplistmsg;

import android.content.Context;

import com.syteza.sync.engine.mapping.MappingData;
import com.syteza.sync.msg.JsonHelper;
import com.syteza.sync.msg.MsgCommon;
import com.syteza.sync.msg.MsgHelper;
import com.syteza.sync.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOpListMsgManager {
	private final String MSG_NAME = "Get Op List Msg";
	private static volatile GetOpListMsgManager instance = null;
	private static Context mCtx = null;
	private MsgHelper mMsgHelper = null;
	private static final String TAG = "GetOpListMsgManager";

	private GetOpListMsgManager(Context context) {
		mCtx = context;

		mMsgHelper = new MsgHelper(MSG_NAME);
	}

	/**
	 * Builds the request body from the session and paging fields plus a data array with one object
	 * per mapping record, in list order. Any exception is caught and printed, including the
	 * NullPointerException thrown when mappingDatas is null. The returned object then holds only
	 * the keys put before the failure, e.g. sessionId, currPage and totalPage without data.
	 */
	private JSONObject createSendJson(String sessionId, int currPage,
			int totalPage, ArrayList<MappingData> mappingDatas) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			jsonObject.put("sessionId", sessionId);
			jsonObject.put("currPage", currPage);
			jsonObject.put("totalPage", totalPage);

			int cnt = mappingDatas.size();
			for (int index = 0; index < cnt; index++) {
				JSONObject mappingObject = new JSONObject();

				mappingObject.put("luid", mappingDatas.get(index).luid);
				mappingObject.put("guid", mappingDatas.get(index).guid);
				mappingObject.put("isDeleted", mappingDatas.get(index).deleted);
				mappingObject.put("resType", mappingDatas.get(index).type);
				mappingObject.put("md5", mappingDatas.get(index).md5);
				mappingObject.put("timestamp", mappingDatas.get(index).timestamp);

				jsonArray.put(mappingObject);
			}

			jsonObject.put("data", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Lazily created once under the class lock; the context of the first call is the one kept.
	 */
	public static GetOpListMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (GetOpListMsgManager.class) {
				if (instance == null) {
					instance = new GetOpListMsgManager(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Reads the opList array from the reply's data object and keeps only the entries whose op
	 * passes OpMsgInfo.isValid, preserving their order. An empty array gives an empty list.
	 */
	final ArrayList<OpMsgInfo> parseResult(String result) {
		ArrayList<OpMsgInfo> retArray = new ArrayList<OpMsgInfo>();

		JSONObject data = MsgCommon.getData(result);
		JSONArray opList = JsonHelper.getJSONArray(data, "opList");
		int cnt = opList.length();
		for (int index = 0; index < cnt; index++) {
			JSONObject json = JsonHelper.getJSONObject(opList, index);

			OpMsgInfo opMsgInfo = new OpMsgInfo();
			opMsgInfo.op = JsonHelper.getString(json, "op");
			opMsgInfo.guid = JsonHelper.getString(json, "guid");
			opMsgInfo.luid = JsonHelper.getString(json, "luid");
			opMsgInfo.refGuid = JsonHelper.getString(json, "refGuid");
			opMsgInfo.fileMd5 = JsonHelper.getString(json, "fileMd5");

			if (opMsgInfo.isValid()) {
				retArray.add(opMsgInfo);
			} else {
				Logger.log(TAG, "op is valid");
			}
		}

		return retArray;
	}

	public void cancelMsg() {
		mMsgHelper.cancelMsg();
	}

	public void sendMsg(String sessionId, final int currPage, final int totalPage,
			ArrayList<MappingData> mappingDatas,
			final GetOpListMsgListener listener) {
		JSONObject jsonObject = createSendJson(sessionId, currPage, totalPage,
				mappingDatas);

		String url = String.format("%s/sync/xunshan/submit_sig",
				mMsgHelper.getBaseUrl());

		mMsgHelper.sendMsg(url, jsonObject, new MsgHelper.MsgListener() {
			@Override
			public void onError(int errCode, String errMsg) {
				listener.onError(errCode, errMsg);
			}

			@Override
			public void onResponse(String result) {
				// intermediate pages only acknowledge; the op list comes with the last page
				if (currPage < totalPage) {
					listener.onContinue();
				} else {
					// Also reached when currPage exceeds totalPage. With totalPage 3, pages 1 and
					// 2 trigger onContinue and page 3 is parsed.
					ArrayList<OpMsgInfo> opMsgInfo = parseResult(result);
					listener.onResponse(opMsgInfo);
				}
			}
		});
	}
}
