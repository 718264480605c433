package unnamed;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text pieces of a date match into numbers. Relative words (今天, 明天, 下周三,
 * 下个月, 明年 ...) count from the base time; an empty piece means "as the base time".
 */
public class DateUtil {
    private static final String DIGITS = "零一二三四五六七八九";
    private static final Pattern WEEKDAY = Pattern.compile("[（(]?(?:周|星期|礼拜)[一二三四五六日天1-7][）)]?");
    private static final Pattern DATE_TIME = Pattern.compile(
            "(?:(\\d{4})[年\\-/.])?(\\d{1,2})[月\\-/.](\\d{1,2})[日号]?(?:\\s*(\\d{1,2})[:：点时](\\d{1,2})?)?");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2})[:：](\\d{2})");

    /** value, whether it ran into the next month/year (carry), and kind. */
    public static class ParsedValue {
        public static final int KIND_PREVIOUS = 1;
        public int value;
        public boolean carry;
        public int kind;

        ParsedValue(int value) {
            this.value = value;
        }
    }

    private static Calendar calendar(long base) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(base);
        return c;
    }

    public static int parseYear(String text, long base) {
        int year = calendar(base).get(Calendar.YEAR);
        if (BaseParser.isBlank(text))
            return year;
        if (text.contains("明年"))
            return year + 1;
        if (text.contains("后年"))
            return year + 2;
        if (text.contains("去年"))
            return year - 1;
        if (text.contains("今年"))
            return year;
        int n = parseNumber(text.replaceAll("[^0-9零〇一二三四五六七八九]", ""));
        if (n < 0)
            return year;
        return n < 100 ? 2000 + n : n;
    }

    public static ParsedValue parseMonth(String text, long base) {
        Calendar c = calendar(base);
        int month = c.get(Calendar.MONTH) + 1;
        if (BaseParser.isBlank(text) || text.contains("本月") || text.contains("这个月"))
            return new ParsedValue(month);
        if (text.contains("下个月") || text.contains("下月")) {
            ParsedValue v = new ParsedValue(month == 12 ? 1 : month + 1);
            v.carry = month == 12;
            return v;
        }
        int n = parseNumber(text.replaceAll("[月份]", ""));
        return new ParsedValue(n >= 1 && n <= 12 ? n : month);
    }

    public static ParsedValue parseDay(String text, long base, int month) {
        Calendar c = calendar(base);
        int offset = -1;
        if (BaseParser.isBlank(text) || text.contains("今天"))
            offset = 0;
        else if (text.contains("大后天"))
            offset = 3;
        else if (text.contains("后天"))
            offset = 2;
        else if (text.contains("明天"))
            offset = 1;
        if (offset < 0) {
            int n = parseNumber(text.replaceAll("[日号]", ""));
            return new ParsedValue(n >= 1 && n <= 31 ? n : c.get(Calendar.DAY_OF_MONTH));
        }
        int baseMonth = c.get(Calendar.MONTH);
        c.add(Calendar.DAY_OF_MONTH, offset);
        ParsedValue v = new ParsedValue(c.get(Calendar.DAY_OF_MONTH));
        v.carry = c.get(Calendar.MONTH) != baseMonth;
        return v;
    }

    /** Day of month of a weekday (周三, 下周五, 上星期一) counted from the base time's week. */
    public static ParsedValue parseWeekday(String text, int year, int month, long base) {
        Calendar c = calendar(base);
        if (BaseParser.isBlank(text))
            return new ParsedValue(c.get(Calendar.DAY_OF_MONTH));
        int baseMonth = c.get(Calendar.MONTH);
        Matcher m = Pattern.compile("[一二三四五六日天1-7]").matcher(text.replaceAll("^.*(?:周|星期|礼拜)", ""));
        if (m.find()) {
            int target = "一二三四五六日".indexOf(m.group().replace('天', '日'));
            if (target < 0)
                target = m.group().charAt(0) - '1';
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            c.add(Calendar.DAY_OF_MONTH, target - today);
        }
        if (text.contains("下周") || text.contains("下星期") || text.contains("下礼拜"))
            c.add(Calendar.DAY_OF_MONTH, 7);
        else if (text.contains("上周") || text.contains("上星期") || text.contains("上礼拜"))
            c.add(Calendar.DAY_OF_MONTH, -7);
        ParsedValue v = new ParsedValue(c.get(Calendar.DAY_OF_MONTH));
        int diff = (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) - (calendar(base).get(Calendar.YEAR) * 12 + baseMonth);
        v.carry = diff > 0;
        if (diff < 0)
            v.kind = ParsedValue.KIND_PREVIOUS;
        return v;
    }

    /** Midnight of the date, -1 when it does not exist. */
    public static long toMillis(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1)
            return -1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH))
            return -1;
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    /** Hour of day; 下午/晚上 move hours before 12 into the afternoon. -1 if none. */
    public static int parseHour(String text, String ampm) {
        if (BaseParser.isBlank(text))
            return -1;
        int hour = parseNumber(text.replaceAll("[点时:：]", ""));
        if (hour < 0 || hour > 24)
            return -1;
        if (ampm != null && hour < 12 && (ampm.contains("下午") || ampm.contains("晚") || ampm.contains("傍晚")))
            hour += 12;
        return hour;
    }

    public static int parseMinute(String text) {
        if (BaseParser.isBlank(text))
            return 0;
        if (text.contains("半"))
            return 30;
        if (text.contains("一刻"))
            return 15;
        if (text.contains("三刻"))
            return 45;
        int minute = parseNumber(text.replaceAll("[分:：]", ""));
        return minute >= 0 && minute < 60 ? minute : 0;
    }

    /** Value of an Arabic or Chinese numeral (十五 = 15, 二十三 = 23); -1 if it is none. */
    public static int parseNumber(String text) {
        if (text == null || text.isEmpty())
            return -1;
        if (text.matches("\\d+")) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        String t = text.replace('〇', '零').replace('两', '二');
        int ten = t.indexOf('十');
        if (ten >= 0) {
            int high = ten == 0 ? 1 : DIGITS.indexOf(t.charAt(ten - 1));
            int low = ten == t.length() - 1 ? 0 : DIGITS.indexOf(t.charAt(ten + 1));
            if (high < 0 || low < 0 || t.length() > ten + 2 || ten > 1)
                return -1;
            return high * 10 + low;
        }
        int value = 0;
        for (int i = 0; i < t.length(); i++) {
            int d = DIGITS.indexOf(t.charAt(i));
            if (d < 0)
                return -1;
            value = value * 10 + d;
        }
        return value;
    }

    /** Only Arabic or Chinese digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9零〇一二两三四五六七八九十]+");
    }

    /** The weekday note in the text (周三, （星期五）), null if there is none. */
    public static String extractWeekday(String text) {
        if (text == null)
            return null;
        Matcher m = WEEKDAY.matcher(text);
        return m.find() ? m.group() : null;
    }

    public static String removeMatch(String regex, String text) {
        return text == null ? null : text.replaceAll(regex, "");
    }

    /** The first date or time written in the text, on the base time's day or year; 0 if none. */
    public static long parseTime(long base, String text) {
        if (text == null)
            return 0;
        Calendar c = calendar(base);
        Matcher m = DATE_TIME.matcher(text);
        if (m.find()) {
            int year = m.group(1) != null ? Integer.parseInt(m.group(1)) : c.get(Calendar.YEAR);
            long day = toMillis(year, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            if (day == -1)
                return 0;
            int hour = m.group(4) != null ? Integer.parseInt(m.group(4)) : 0;
            int minute = m.group(5) != null ? Integer.parseInt(m.group(5)) : 0;
            return day + (hour * 60L + minute) * 60000L;
        }
        m = TIME.matcher(text);
        if (m.find()) {
            long day = toMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            return day + (Integer.parseInt(m.group(1)) * 60L + Integer.parseInt(m.group(2))) * 60000L;
        }
        return 0;
    }
}
