/*
 * Card parser for one type key. It builds a title such as "10:00 取车" from the 取车时间 value, or
 * returns null when that value is empty. The key arrays are returned as clones so callers cannot
 * change the constants, and no time keys are defined.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class PickupReminder extends BaseCardParser {
	private static final String[] TYPE_KEYS = {"01FFB4FF"};
	private static final String[] VALUE_KEYS = {"取车时间"};
	

	@Override
	protected String[] getTypeKeys() {
		return TYPE_KEYS.clone();
	}

	@Override
	protected String[] getValueKeys() {
		return VALUE_KEYS.clone();
	}

	@Override
	protected String getTitleKey() {
		return "取车提醒";
	}

	@Override
	protected String[] getTimeKeys() {
		return new String[]{
		};
	}

	@Override
	protected String extractTitle(final ActionListener result) {
		StringBuilder builder = new StringBuilder();
		final String pickupTime = getData(result, VALUE_KEYS[0]);
		if (TextUtils.isEmpty(pickupTime))
			return null;
		builder.append(pickupTime).append(" ");
		builder.append("取车");
		return builder.toString();
	}

	@Override
	protected long getDefaultDuration() {
		return 6 * 60;
	}
}
