package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;

public class RideNoticeParser extends BaseCardParser {

            /**
             * Returned as the type keys.
             */
            private static final String[] codeFilters = {"04FF9AFF", "04FF9BFF", "04FF1BFF", "04FF8AFF"};
          private static final String[] timeKeys = {"出发时间"};
             private static final String[] columnKeys = {"车次", "出发时间", "出发地"};

             @Override
    protected boolean isEnabled() {
        // This parser always reports itself disabled.
        return false;
    }

    @Override
    protected String[] getTimeKeys() {
        return new String[0];
    }

        @Override
    protected String[] getTypeKeys() {
        // Cloned so callers cannot alter the shared static arrays.
        return codeFilters.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return timeKeys.clone();
    }

        @Override
    protected String getTitleKey() {
        return "乘车提醒";
    }

    @Override
    protected String extractTitle(ActionListener msg) {


        StringBuilder resString = new StringBuilder();

        String line = getData(msg, columnKeys[0]);//车次
        String time = getData(msg, columnKeys[1]);//时间
        String city = getData(msg, columnKeys[2]); //出发地

        // Returns null when all three fields are empty, so such a message gets no title.
        if (TextUtils.isEmpty(line) && TextUtils.isEmpty(time) && TextUtils.isEmpty(city)) {
            return null;
        }
        // Example: line "K1", time "08:00", city "X" give "汽车 K1 08:00 X 出发". Without a city, the
        // title ends with a space.
        resString.append("汽车").append(" ");

        if (!TextUtils.isEmpty(line)) {
            resString.append(line).append(" ");
        }
        if (!TextUtils.isEmpty(time)) {
            resString.append(time).append(" ");

        }
        if (!TextUtils.isEmpty(city)) {
            resString.append(city).append(" ").append("出发");
        }


        return resString.toString();
    }

}
