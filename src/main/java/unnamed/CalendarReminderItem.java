/*
 * Card parser that hands fixed key arrays to its BaseCardParser callers through the getter
 * overrides and builds a title from one time value and one content value read with getData. Each
 * array getter returns a clone, so a caller that edits the returned array leaves the static arrays
 * intact.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class CalendarReminderItem extends BaseCardParser {

    private static final String[] BASIC_KEYS = new String[]{"有效期", "使用日期", "使用时间"};
    private static final String[] FULL_KEYS = new String[]{"有效期", "使用日期", "使用时间", "团购内容"};
    private static final String[] COLOR_CODES = new String[]{"08FFFFFF"};

    @Override
    protected String[] getTypeKeys() {
        return COLOR_CODES.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return BASIC_KEYS.clone();
    }

    @Override
    protected String getTitleKey() {
        return "日程提醒";
    }

    @Override
    protected String[] getTimeKeys() {
        return new String[0];
    }

    @Override
    protected String extractTitle(ActionListener factory) {
        String time = "";
        // Each pass overwrites time, so after the loop it holds the value of the last non-content
        // key, FULL_KEYS[2], whatever the earlier keys returned.
        for (String timeKey : FULL_KEYS) {
            if(!timeKey.equals(FULL_KEYS[3])){
                time = getData(factory, timeKey);
            }
        }
        String contentAdd = getData(factory,FULL_KEYS[3]);
        // With time "10:00" and content "A" the title is "10:00 A"; with only content it is "A";
        // with both empty it is null.
        if(TextUtils.isEmpty(time) && TextUtils.isEmpty(contentAdd)){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(time)){
            sb.append(time).append(" ");
        }
        if(!TextUtils.isEmpty(contentAdd)){
            sb.append(contentAdd);
        }
        return sb.toString();
    }
}
