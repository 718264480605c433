package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class FlightReminderParser extends BaseCardParser {
	private static final String[] departureTimeKeys = new String[]{"起飞时间"};
	private static final String[] arrivalTimeKeys = new String[]{"到达时间"};
	private static final String[] flightKeys = new String[]{"航班", "起飞时间", "出发地"};
	private static final String[] flightCodes = new String[]{
			"07FF37FF", "07FF43FF", "07FF87FF", "070387FF",
			"070437FF", "070442FF", "070443FF", "070487FF",
			"070488FF", "07FF97FF", "070497FF"
	};

	@Override
    protected long adjustTime(long v) {
		return v;
	}

	@Override
    protected String getTitleKey() {
		return "登机提醒";
	}

	@Override
    protected String[] getTypeKeys() {
        return flightCodes.clone();
	}

	@Override
    protected String[] getValueKeys() {
		return departureTimeKeys.clone();
	}

	@Override
    protected String[] getTimeKeys() {
		return arrivalTimeKeys.clone();
	}

	@Override
    protected String extractTitle(ActionListener listener) {
		StringBuilder sb = new StringBuilder();
		String flight = getData(listener, flightKeys[0]);
		String time = getData(listener, flightKeys[1]);
		String from = getData(listener, flightKeys[2]);

		if (TextUtils.isEmpty(flight) && TextUtils.isEmpty(time) && TextUtils.isEmpty(from)) {
			return null;
		}
		if (!TextUtils.isEmpty(flight)) {
			sb.append(flightKeys[0]).append(" ").append(flight).append(" ");
		}
		if (!TextUtils.isEmpty(time)) {
			sb.append(time).append(" ");
		}
		if (!TextUtils.isEmpty(from)) {
			sb.append(from).append(" ");
		}
		return sb.append("起飞").toString();
	}

	@Override
    protected boolean isEnabled() {
		return false;
	}
}
