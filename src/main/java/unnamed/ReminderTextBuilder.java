/*
 * Supplies the keys and title rule for a BaseCardParser card: the title comes from two appointment
 * fields, the title and type keys are fixed, and there are no time keys.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class ReminderTextBuilder extends BaseCardParser {

    private static final String[] appointmentKeys = new String[] {"预约时间","预约医院"};
    private static final String[] appointmentTimeKeys = new String[] {"预约时间"};
    private static final String[] colorCodes = new String[] {"0CFFB2FF"};
    
	@Override
	protected String extractTitle(ActionListener item) {
		// Joins the two appointment fields with a space. When only the first is present, the title
		// ends with a trailing space.
		StringBuilder sb = new StringBuilder();
		String data1 = getData(item, appointmentKeys[0]);
		String data2 = getData(item, appointmentKeys[1]);
		if(!TextUtils.isEmpty(data1)) {
			sb.append(data1);
			sb.append(" ");
		}
		if(!TextUtils.isEmpty(data2)) {
			sb.append(data2);
		}
		// Null is returned only when both fields are empty; with data2 alone, for example, the
		// title is just data2 with no leading space.
		if(TextUtils.isEmpty(data1) && TextUtils.isEmpty(data2)) {
			return null;
		}
		return sb.toString();
	}

	@Override
	protected String getTitleKey() {
		return "日程提醒";
	}

	@Override
	protected String[] getValueKeys() {
		// Copies are returned so callers cannot alter the shared static arrays.
		return appointmentKeys.clone();
	}

	@Override
	protected String[] getTypeKeys() {
		return colorCodes.clone();
	}

	@Override
	protected String[] getTimeKeys() {
		return new String[]{};
	}

}
