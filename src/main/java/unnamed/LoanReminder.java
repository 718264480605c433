/*
 * Card parser for repayment-reminder messages. It gives BaseCardParser its lookup keys and builds
 * a card title from the due date and amount found in the parsed model.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class LoanReminder extends BaseCardParser {
    private static final String[] dateKeys = new String[]{"到期还款日", "最后还款日"};
    /**
     * The first two entries repeat dateKeys, so extractTitle tries either due-date label first and
     * reads the amount from index 2.
     */
    private static final String[] amountKeys = new String[]{"到期还款日", "最后还款日", "应还金额"};
    private static final String[] colors = new String[]{"0FFF73FF", "0FFF83FF", "0FFF84FF", "0FFF85FF"};

    @Override
    protected String[] getTypeKeys() {
        // A clone is returned so that callers cannot change the shared static array.
        return (String[])colors.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return (String[])dateKeys.clone();
    }

    @Override
    protected String extractTitle(ActionListener model) {
        StringBuilder builder = new StringBuilder();
        // For a due date D and an amount of 300.00, the title becomes "D 前还款 300.00".
        String dueDate = this.getData(model, amountKeys[0]);
        if(TextUtils.isEmpty(dueDate)) {
            dueDate = this.getData(model, amountKeys[1]);
        }

        builder.append(dueDate);
        builder.append(" ").append("前还款").append(" ");
        String dueAmount = this.getData(model, amountKeys[2]);
        if(!TextUtils.isEmpty(dueAmount)) {
            builder.append(dueAmount);
        }

        // Null is returned only when both the date and the amount are missing.
        if(TextUtils.isEmpty(dueAmount) && TextUtils.isEmpty(dueDate)) {
            return null;
        } else {
            return builder.toString();
        }
    }

    @Override
    protected String[] getTimeKeys() {
        return new String[0];
    }

    @Override
    protected String getTitleKey() {
        return "还款提醒";
    }

    @Override
    protected long getDefaultDuration() {
        return 360L;
    }
}
