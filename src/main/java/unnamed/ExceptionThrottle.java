/*
 * Limits how often a failing SMS text is recorded. It keeps one JSON record in ThrottleStore
 * holding the hash code of the last recorded text, the time of the first record in the current
 * window and a count. recordException is the entry point: with no stored record it writes a fresh
 * one, and otherwise handleRepeatedException compares against it. Within eight hours of the first
 * record, a text with the same hash as the last one is refused, and records with counts 1 to 9 are
 * written at most. After eight hours, or when the stored record can't be parsed, a fresh record
 * with count 1 is written.
 */
package unnamed;

import android.text.TextUtils;

import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.contacts.common.CommonConstants;
import com.calrorix.android.contacts.common.storage.ThrottleStore;

import org.json.JSONException;
import org.json.JSONObject;

public enum ExceptionThrottle {
    INSTANCE;

    private static final String tag = ExceptionThrottle.class.getSimpleName();

    private boolean storeFirstException(String sms) {
        if (TextUtils.isEmpty(sms)) {
            return false;
        }
        // Texts are told apart only by hashCode, so two texts with equal hashes count as the same.
        int exceptionCode = sms.hashCode();
        long reportMillis = System.currentTimeMillis();

        JSONObject json = buildExceptionRecord(1, reportMillis, exceptionCode);
        if (json != null) {
            final String exceptionInfo = json.toString();
            if (!TextUtils.isEmpty(exceptionInfo)) {
                return ThrottleStore.getInstance(ComManager.context).saveRecord(exceptionInfo);
            }
        }
        return false;
    }

    private boolean handleRepeatedException(String sms) {
        if (TextUtils.isEmpty(sms)) {
            return false;
        }
        int exceptionCode = sms.hashCode();
        long reportMillis;
        int reportCount;
        try {
            JSONObject json = new JSONObject(ThrottleStore.getInstance(ComManager.context).loadRecord());
            reportMillis = json.getLong("exception_first_time");
            reportCount = json.getInt("exception_count");
            int oldExceptionCode = json.getInt("exception_code");
            // 8 × 60 × 60 × 1000 = 28,800,000 ms, measured from the window's first record, whose
            // time is kept on each rewrite.
            if (8 * 60 * 60 * 1000 < System.currentTimeMillis()
                    - reportMillis) { // 距离上次异常大于8小时
                return storeFirstException(sms);
            } else {
                if (oldExceptionCode == exceptionCode) { // 和上次上报的是同一个异常
                    return false;
                }
                reportCount++;
                // For example, a stored count of 9 becomes 10 here and is refused, so no tenth
                // record is written in one window.
                if (Constants.MAX_EXCEPTION_COUNT <= reportCount) {
                    return false;
                }
                json = buildExceptionRecord(reportCount, reportMillis,
                        exceptionCode);
                if (json != null) {
                    final String exception = json.toString();
                    if (!TextUtils.isEmpty(exception)
                            && ComManager.context != null) {
                        return ThrottleStore.getInstance(ComManager.context).saveRecord(exception);
                    }
                }
            }
        } catch (JSONException e) {
            // An unreadable stored record is replaced by a fresh window.
            return storeFirstException(sms);
        }
        return false;
    }

    /**
     * Returns true only when a record was saved.
     */
    public boolean recordException(String sms) {
        if (!TextUtils.isEmpty(sms) && ComManager.context != null) {
            if (!CommonConstants.enabled) {
                return false;
            }

            String exceptionInfo = ThrottleStore.getInstance(ComManager.context).loadRecord();
            if (TextUtils.isEmpty(exceptionInfo)) {
                return storeFirstException(sms);
            } else {
                return handleRepeatedException(sms);
            }
        }
        return false;
    }

    private JSONObject buildExceptionRecord(int count, long millis, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.JSON_EXCEPTION_CODE, code);
            json.put(Constants.JSON_EXCEPTION_FIRST_TIME, millis);
            json.put(Constants.JSON_EXCEPTION_COUNT, count);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    private static class Constants {
        static final String JSON_EXCEPTION_CODE = "exception_code";
        static final String JSON_EXCEPTION_FIRST_TIME = "exception_first_time"; // 第一次报异常的时间
        static final String JSON_EXCEPTION_COUNT = "exception_count"; // 异常上报次数

        static final int MAX_EXCEPTION_COUNT = 10;
    }
}
