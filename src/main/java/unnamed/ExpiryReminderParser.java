/*
 * Card parser for points-expiry reminders. It gives BaseCardParser one type code and one value
 * key, declares no time keys, and builds the title from the value stored under that key.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

/**
 * 到期提醒
 */

public class ExpiryReminderParser extends BaseCardParser {
    private final static String[] keys = new String[] {"到期时间"};
    
    private final static String[] typeCodes = new String[]{"0FFF4AFF"};

    @Override
    protected String[] getTypeKeys() {
        // Returns a clone so callers cannot alter the shared static array.
        return typeCodes.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return keys.clone();
    }

    @Override
    protected String extractTitle(ActionListener listener) {
        // For a time value T the title is "T 积分到期"; a missing or empty value gives a null title.
        StringBuilder title = new StringBuilder();
        String time = getData(listener, keys[0]);
        if (!TextUtils.isEmpty(time)) {
            title.append(time).append(" ").append("积分到期");
            return title.toString();
        } else {
            return null;
        }
    }

    @Override
    protected String[] getTimeKeys() {
        return new String[0];
    }

    @Override
    protected String getTitleKey() {
        return "到期提醒";
    }
}
