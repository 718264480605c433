/*
 * Builds the card title for meeting reminders from the parsed fields.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class MeetingReminderFormatter extends BaseCardParser {

	private final static String[] timeKeys = {"会议时间", "开始时间"};
	private final static String[] meetingKeys = {"会议时间", "会议主题"};
	private final static String[] styleKeys = {"0CFFB0FF"};
	
	@Override
	protected String getTitleKey() {
		return "会议提醒";
	}

	@Override
	protected String[] getTypeKeys() {
		// Returns clones so callers cannot alter the shared static arrays.
		return styleKeys.clone();
	}

	@Override
	protected String[] getValueKeys() {
		return timeKeys.clone();
	}

	@Override
	protected String[] getTimeKeys() {
		return new String[0];
	}

	@Override
	protected String extractTitle(ActionListener action) {

		StringBuilder tile = new StringBuilder();
		// Both values are looked up by key in the action's parsed data.
		String meetingTime = getData(action, meetingKeys[0]);
		String meetingTopic = getData(action, meetingKeys[1]);
		
		if (!TextUtils.isEmpty(meetingTime))
		{
			tile.append(meetingTime);
			tile.append(" ");
		}
		
		if (!TextUtils.isEmpty(meetingTopic))
		{
			tile.append(meetingTopic);
		}
		
		// Example: time "T" and topic "P" give "T P", while a time alone keeps a trailing space.
		// Null is returned only when both are empty.
		if (TextUtils.isEmpty(meetingTime) && TextUtils.isEmpty(meetingTopic))
		{
			return null;
		}
		else
		{
			return tile.toString();
		}
	}
}
