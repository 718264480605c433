/*
 * Parses repayment reminder messages through BaseCardParser hooks. The key and code getters return
 * copies, so the shared static arrays stay unchanged. The title is built from the first repayment
 * date found and the amount due.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class RepaymentReminder extends BaseCardParser {
	private static final String[] primaryKeys = { "贷款还款日", "到期还款日" };
	private static final String[] detailKeys = { "贷款还款日", "到期还款日", "应还金额" };
	private static final String[] codes = { "0FFF06FF", "0FFF07FF", "0FFF08FF" };

	@Override
	protected String[] getTypeKeys() {
		// Clones keep callers from changing the static array.
		return codes.clone();
	}

	@Override
	protected String[] getValueKeys() {
		return primaryKeys.clone();
	}

	@Override
	protected String[] getTimeKeys() {
		// no value for time
		return new String[] {};
	}

	@Override
	protected String getTitleKey() {
		return "还贷提醒";
	}

	@Override
	protected long getDefaultDuration() {
		// 6 * 60 = 360; BaseCardParser sets the unit.
		return 6 * 60;
	}

	@Override
	protected String extractTitle(ActionListener matchedAction) {
		StringBuilder sb = new StringBuilder();
		// The second date key is tried only when the first gives an empty value.
		String time = getData(matchedAction, detailKeys[0]);
		if (TextUtils.isEmpty(time)) {
			time = getData(matchedAction, detailKeys[1]);
		}
		sb.append(time);
		sb.append(" ");
		sb.append("前还款");
		sb.append(" ");
		String amount = getData(matchedAction, detailKeys[2]);
		if (!TextUtils.isEmpty(amount)) {
			sb.append(amount);
		}

		// Null is returned only when both date and amount are empty; a date "5日" and an amount
		// "100元" give "5日 前还款 100元".
		return ((TextUtils.isEmpty(amount) && TextUtils.isEmpty(time)) ? null : sb
				.toString());
	}
}
