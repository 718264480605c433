/*
 * Turns parsed SMS fields into a train-trip card for BaseCardParser: it hands over the type codes
 * and departure and arrival field names, and builds a title from train number, departure time and
 * origin. It reports itself disabled and returns times unadjusted; arrays are cloned before
 * return.
 */
package unnamed;

import android.text.TextUtils;
import app.sms.factory.ActionListener;

/**
 * 火车卡片解析器
 */

public class TrainSmsParser extends BaseCardParser {
    /**
     * extractTitle reads these by index: 0 is the train number, 1 and 2 are alternative
     * departure-time keys, and 3 is the origin.
     */
    private static final String[] trainFieldNames = new String[]{
            "车次",
            "出发时间",
            "发车时间",
            "出发地",};
    private static final String[] departureTimeNames = new String[]{
            "出发时间",
            "发车时间"};
    private static final String[] arrivalTimeNames = new String[]{
            "到达时间"};
    private static final String[] typeCodes = new String[]{
            "06FF39FF",
            "06FF3DFF",
            "06FF3FFF",
            "06FF89FF"};

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected String[] getTypeKeys() {
        return typeCodes.clone();
    }

    @Override
    protected String[] getValueKeys() {
        return departureTimeNames.clone();
    }

    @Override
    protected String[] getTimeKeys() {
        return arrivalTimeNames.clone();
    }

    @Override
    protected String extractTitle(ActionListener data) {
        StringBuilder sb = new StringBuilder();
        String trainCode = getData(data, trainFieldNames[0]);
        String startTime = getData(data, trainFieldNames[1]);
        // Falls back to the second departure-time key only when the first is absent or empty.
        if (TextUtils.isEmpty(startTime)) {
            startTime = getData(data, trainFieldNames[2]);
        }
        String startFrom = getData(data, trainFieldNames[3]);
        // Returns null only when all three fields are empty; if just the origin is present the
        // title is "火车 " + origin + " 出发".
        if (TextUtils.isEmpty(trainCode)
                && TextUtils.isEmpty(startTime)
                && TextUtils.isEmpty(startFrom)) {
            return null;
        }

        sb.append("火车").append(" ");
        if (!TextUtils.isEmpty(trainCode)) {
            sb.append(trainCode).append(" ");
        }
        if (!TextUtils.isEmpty(startTime)) {
            sb.append(startTime).append(" ");
        }
        if (!TextUtils.isEmpty(startFrom)) {
            sb.append(startFrom).append(" ");
            sb.append("出发");
        }

        return sb.toString();
    }

    /**
     * 返回未经调整的时间
     */
    @Override
    protected long adjustTime(long time) {
        return time;
    }

    @Override
    protected String getTitleKey() {
        return "乘车提醒";
    }
}
