/*
 * Card parser for car-return reminders. It is keyed by a fixed type signature and uses the keyword
 * 还车时间 ("return car time") as its only value key. It builds the title from that value followed by
 * 还车 ("return car"). It has no time keys, a default duration of 360, and uses 还车提醒 ("return car
 * reminder") as its title key.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class ReturnCarReminder extends BaseCardParser {
	private static final String KEYWORDS[] = new String[]{"还车时间"};
	private static final String SIGNATURES[] = new String[]{"01FFB4FF"};

	@Override
	protected String[] getTypeKeys() {
		// The arrays are cloned so that callers cannot alter the shared static arrays.
		return SIGNATURES.clone();
	}

	@Override
	protected String[] getValueKeys() {
		return KEYWORDS.clone();
	}

	@Override
	protected String[] getTimeKeys() {
		return new String[0];
	}

	@Override
	protected String extractTitle(ActionListener actionListener) {
		StringBuilder stringBuilder = new StringBuilder();
		String string = getData(actionListener, KEYWORDS[0]);
		// With no value, no title is produced; a value of "18:00" gives "18:00 还车".
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		stringBuilder.append(string).append(" ").append("还车");
		return stringBuilder.toString();
	}

	@Override
	protected long getDefaultDuration() {
		return 360;
	}

	@Override
	protected String getTitleKey() {
		return "还车提醒";
	}
}
