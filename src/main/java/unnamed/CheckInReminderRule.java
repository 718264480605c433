/*
 * Card parser for hotel check-in reminder messages. It gives BaseCardParser the sender codes, the
 * check-in-time value key and the check-out-time key. It builds the card title from the extracted
 * check-in time and hotel name, and isEnabled returns false here.
 */
package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class CheckInReminderRule extends BaseCardParser
{
    private static final String[] infoKeys = {
            "入住时间",
            "酒店名"
    };
    private static final String[] checkInTimeKeys = {"入住时间"};
    private static final String[] checkOutTimeKeys = {"离店时间"};
    private static final String[] senderCodes = {
            "09FF1BFF",
            "09FF50FF"
    };

    @Override
    protected String[] getTypeKeys()
    {
        // Each getter returns a clone, so callers cannot alter the shared static arrays.
        return senderCodes.clone();
    }

    @Override
    protected String[] getValueKeys()
    {
        return checkInTimeKeys.clone();
    }

    @Override
    protected String[] getTimeKeys()
    {
        return checkOutTimeKeys.clone();
    }

    @Override
    protected String extractTitle(ActionListener actionListener)
    {
        StringBuilder stringBuilder = new StringBuilder();
        String inTime = getData(actionListener, infoKeys[0]);
        String inHotel = getData(actionListener, infoKeys[1]);
        // The title is null only when both fields are empty. Otherwise time "18:00" and hotel "H"
        // give "18:00 入住 H", and a missing hotel leaves a trailing space after 入住.
        if (TextUtils.isEmpty(inTime) && TextUtils.isEmpty(inHotel)) {
            return null;
        } else {
            if (!TextUtils.isEmpty(inTime)) {
                stringBuilder.append(inTime);
                stringBuilder.append(" ");
                stringBuilder.append("入住");
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(inHotel)) {
                stringBuilder.append(inHotel);
            }
            return stringBuilder.toString();
        }
    }

    @Override
    protected String getTitleKey()
    {
        return "入住提醒";
    }

    @Override
    protected boolean isEnabled()
    {
        return false;
    }
}
