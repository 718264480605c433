/*
 * One server-sent op with the record ids it targets, plus helpers that classify the op string.
 * isValid accepts the same twelve strings that getOpType numbers, so entries kept by parseResult
 * never map to -1.
 */
package com.syteza.sync.msg.getoplistmsg;

import com.syteza.sync.util.Logger;

public class OpMsgInfo {
	public String op = "";
	public String guid = "";
	public String luid = "";
	public String refGuid = "";
	public String fileMd5 = "";

	public static final String TAG = "OpMsgInfo";

	public void dump() {
		Logger.log(TAG, "************** OpMsgInfo start**************");
		Logger.log(TAG, String.format("op : %s", op));
		Logger.log(TAG, String.format("luid : %s", luid));
		Logger.log(TAG, String.format("guid : %s", guid));
		Logger.log(TAG, String.format("ref guid : %s", refGuid));
		Logger.log(TAG, String.format("file md5 : %s", fileMd5));
		Logger.log(TAG, "************** OpMsgInfo end **************");
	}

	/**
	 * Maps the twelve known op strings to codes 0 to 11 in blocks of three. The ct/ut/dt ops come
	 * before the cf/uf/df ops, and each _local triple comes before its plain one, e.g. ut_local
	 * gives 1 and uf gives 10. Any other string gives -1.
	 */
	public int getOpType() {
		int ret = -1;

		if (op.equals("ct_local")) {
			ret = 0;
		} else if (op.equals("ut_local")) {
			ret = 1;
		} else if (op.equals("dt_local")) {
			ret = 2;
		} else if (op.equals("ct")) {
			ret = 3;
		} else if (op.equals("ut")) {
			ret = 4;
		} else if (op.equals("dt")) {
			ret = 5;
		} else if (op.equals("cf_local")) {
			ret = 6;
		} else if (op.equals("uf_local")) {
			ret = 7;
		} else if (op.equals("df_local")) {
			ret = 8;
		} else if (op.equals("cf")) {
			ret = 9;
		} else if (op.equals("uf")) {
			ret = 10;
		} else if (op.equals("df")) {
			ret = 11;
		}

		return ret;
	}

	/**
	 * Returns false only for ct, ut, dt and their _local forms. Any other string, even an unknown
	 * or empty op, gives true.
	 */
	public boolean isFile() {
		boolean ret = true;

		if (op.equals("ct_local") || op.equals("ut_local")
				|| op.equals("dt_local") || op.equals("ct") || op.equals("ut")
				|| op.equals("dt")) {
			ret = false;
		}

		return ret;
	}

	public boolean isValid() {
		boolean ret = true;

		if (op.equals("ct_local") || op.equals("ut_local")
				|| op.equals("dt_local") || op.equals("ct") || op.equals("ut")
				|| op.equals("dt") || op.equals("cf_local")
				|| op.equals("uf_local") || op.equals("df_local")
				|| op.equals("cf") || op.equals("uf") || op.equals("df")) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}
}
