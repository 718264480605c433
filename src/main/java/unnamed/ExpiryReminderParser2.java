/*
 * Supplies the type, value and title keys a BaseCardParser subclass needs to recognise an
 * expiry-reminder card, and builds the card's title from its due-time field.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class ExpiryReminderParser2 extends BaseCardParser {

    private static final String[] KEYWORDS = new String[] { "02FF1BFF", "02051BFF", "0BFF1BFF", "0B051BFF",
            "04FF1BFF" };
    private static final String[] DUE_TIME_KEYS = new String[] { "到期时间" };

    @Override
    protected String[] getTypeKeys() {
        // Clones are returned so callers cannot change the shared static arrays.
        return KEYWORDS.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return DUE_TIME_KEYS.clone();
    }

    @Override
    protected String getTitleKey() {
        return "到期提醒";
    }

    @Override
    protected String[] getTimeKeys() {
        // No time keys: returns an empty array, not null.
        return new String[0];
    }

    @Override
    protected String extractTitle(ActionListener bean) {
        StringBuilder title = new StringBuilder();
        // With no due-time value there is no title, so null is returned. Otherwise the value, a
        // space and the expiry suffix are joined.
        String s = getData(bean, DUE_TIME_KEYS[0]);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        title.append(s).append(" ").append("到期");
        return title.toString();
    }

}
