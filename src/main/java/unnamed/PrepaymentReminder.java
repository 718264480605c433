/*
 * Card parser for payment-reminder messages. It supplies the type codes and date labels that
 * BaseCardParser looks for and builds a title from the first date found followed by 前缴费 ("pay
 * before"). Key arrays are returned as clones, so callers cannot alter the static arrays.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class PrepaymentReminder extends BaseCardParser {
    private static final String[] typeCodes = {"0DFF0DFF", "0DFF59FF", "0DFF60FF", "0DFF84FF"};
    /**
     * Labels meaning payment deadline, payment due date and payment date, tried in this order.
     */
    private static final String[] dateLabels = {"缴费截止日", "缴费到期日", "缴费日期"};

    @Override
    protected String[] getTypeKeys() {
        return typeCodes.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return dateLabels.clone();
    }

    @Override
    protected String extractTitle(ActionListener context) {
        StringBuilder displayText = new StringBuilder();
        String dateValue = null;
        // The first label with a non-empty value wins: if the first is empty and the second yields
        // "X", the title becomes "X 前缴费".
        for (String key : dateLabels) {
            dateValue = getData(context, key);
            if (!TextUtils.isEmpty(dateValue)) break;
        }
        // When no label has a value, no title is produced.
        if (TextUtils.isEmpty(dateValue)) return null;
        if (!TextUtils.isEmpty(dateValue)) {
            displayText.append(dateValue);
            displayText.append(" ");
            displayText.append("前缴费");
        }
        return displayText.toString();
    }

    @Override
    protected String[] getTimeKeys() {
        // This parser uses no time keys.
        return new String[0];
    }

    @Override
    protected String getTitleKey() {
        return "缴费提醒";
    }

    @Override
    protected long getDefaultDuration() {
        // Fallback duration handed to the base class, which decides its unit.
        return 360L;
    }
}
