/*
 * Card parser for cinema reminder messages. It is switched off through isEnabled, matches by fixed
 * type keys and reads a time field. It builds a title from three labelled fields and moves the
 * event start forward by ninety minutes.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class MovieReminderTask extends BaseCardParser {
    private static final String[] defaultKeywords = {"03FF11FF", "030211FF"};
    private static final String[] timeKeywords = {"观影时间"};
    private static final String[] titleKeywords = {"电影名", "观影时间", "电影院"};

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected String getTitleKey() {
        return "观影提醒";
    }

    /**
     * The arrays are cloned so callers cannot alter the shared static keyword lists.
     */
    @Override
    protected String[] getTypeKeys() {
        return defaultKeywords.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return timeKeywords.clone();
    }

    @Override
    protected String[] getTimeKeys() {
        return new String[0];
    }

    @Override
    protected long getDefaultDuration() {
        return 60;
    }

    @Override
    protected String extractTitle(ActionListener actionListener) {
        StringBuilder builder = new StringBuilder();
        // Fields are looked up by the labels for movie name, viewing time and cinema, in that
        // order.
        String showTime = getData(actionListener, titleKeywords[0]);
        String time = getData(actionListener, titleKeywords[1]);
        String cinema = getData(actionListener, titleKeywords[2]);
        if (TextUtils.isEmpty(showTime) && TextUtils.isEmpty(time) && TextUtils.isEmpty(cinema)) {
            return null;
        }
        if (!TextUtils.isEmpty(showTime)) {
            builder.append(showTime).append(" ");
        }

        if (!TextUtils.isEmpty(time)) {
            // Time and cinema are joined with no separator, so name A, time 19:30 and cinema B
            // give A 19:30B.
            builder.append(time);
        }

        if (!TextUtils.isEmpty(cinema)) {
            builder.append(cinema);
        }

        return builder.toString();
    }

    @Override
    protected long adjustTime(long startTime) {
        return computeReminderTime(startTime);
    }

    private static final long COLLECTOR_RUN_DURATION = 90 * 60 * 1000L;

    /**
     * Ninety minutes is 5,400,000 ms: a start of 5,400,000 or less yields -1, while a start of
     * 10,000,000 yields 15,400,000.
     */
    private long computeReminderTime(long startTime) {
        if (startTime <= COLLECTOR_RUN_DURATION) {
            return -1;
        }

        return startTime + COLLECTOR_RUN_DURATION;
    }
}
