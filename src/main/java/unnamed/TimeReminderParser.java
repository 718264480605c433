package unnamed;

import android.text.TextUtils;

import sms.model.ActionContext;
import sms.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeReminderParser implements NumberQueryService {
    /**
     * Noise parts of 1 to 5 digits, '-' or '/' are kept, since they can be date pieces such as
     * "3-15".
     */
    private static final Pattern numberPattern = Pattern.compile("[\\d\\-/]{1,5}");
    private List<BaseParser> parsers;
    private long baseTime;
    private static final Pattern[] timePatterns = new Pattern[]{
            DateTimeExtractor.dateRangePattern,
            DateTimeParser.timePattern,
            TimeExpressionParser.TIME_PATTERN
    };
    private static final Pattern[] noisePatterns = new Pattern[]{
            RegexHolder.pattern,
            PatternRule2.pattern,
            PatternHolder.pattern,
            FlightPatternParser.SPLIT_PATTERN,
            ExpressionRules.pattern,
            ContentPatternMatcher.matchPattern,
            RegexRecognizer.pattern
    };
    private static volatile TimeReminderParser instance;
    /**
     * Matches "digits:digits" (ASCII or full-width colon) followed by 年, 月 or 日, through the end
     * of the segment.
     */
    Pattern timeSegmentPattern = Pattern.compile("([0-9]+[:：][0-9]+[年月日].*)");

    private TimeReminderParser() {
        this.parsers = new ArrayList<BaseParser>();
        Logger.log("TimeReminderParser : ", "TimeReminderParser init start");
        this.parsers.add(new DateTimeExtractor());
        this.parsers.add(new DateTimeParser());
        this.parsers.add(new TimeExpressionParser());
        Logger.log("TimeReminderParser : ", "TimeReminderParser init end");
    }

    /**
     * Creates the shared parser on first use.
     */
    public static TimeReminderParser getInstance() {
        if (instance == null) {
            synchronized (TimeReminderParser.class) {
                if (instance == null) {
                    instance = new TimeReminderParser();
                }
            }
        }
        return instance;
    }

    @Override
    public List<ActionContext> search(String originalText, String unexpected) {
        Logger.log("TimeReminderParser : ", "Start parse time");
        List<ActionContext> results = new ArrayList<ActionContext>();
        // Splits on Chinese and ASCII punctuation, newlines and the words 和 and 或.
        List<String> segments = splitSegments(originalText.split("，|。|；|！|\\n|和|或|,|;|、"));
        for (String segment : segments) {
            // Offset of the first occurrence of this text, so repeated segments share one offset.
            int segmentStart = originalText.indexOf(segment);
            String workingSegment = segment;
            // Parsers run in order; each gets the text the previous one returned.
            for (BaseParser parser : this.parsers) {
                workingSegment = parser.parse(workingSegment, results, this.baseTime, UrlExtractor.sanitize(originalText), segmentStart);
            }
        }
        return results;
    }

    private List<String> splitSegments(String[] segments) {
        List<String> result = new ArrayList<String>();
        for (String segment : segments) {
            Segment s = new Segment();
            s.body = segment;
            splitSegment(result, s);
        }

        return result;
    }

    /**
     * Recursively cuts a body at time markers, e.g. body "到12:05日会议" adds "到", then "12", then
     * "05日会议".
     */
    private void splitSegment(List<String> result, Segment segment) {
        // A prefix is emitted before its body is searched, keeping the pieces in text order.
        if (!TextUtils.isEmpty(segment.prefix)) {
            result.add(segment.prefix);
        }

        Matcher m = this.timeSegmentPattern.matcher(segment.body);
        if (m.find()) {
            result.add(segment.body.substring(0, m.start()));

            Segment newSegment = new Segment();

            String timePattern = m.group(1);
            int index = -1;
            if (timePattern.contains(":")) {
                index = timePattern.indexOf(":");
            } else if (timePattern.contains("：")) {
                index = timePattern.indexOf("：");
            }

            if (index + 1 < timePattern.length()) {
                newSegment.prefix = timePattern.substring(0, index);
                newSegment.body = timePattern.substring(index + 1);
            }

            splitSegment(result, newSegment);
        } else {
            result.add(segment.body);
        }
    }

    /**
     * Removes from the message the captured group 1 of every noise-pattern match, keeping
     * number-like parts. Each pattern needs a group 1.
     */
    public static String stripNoise(String message) {
        if (!TextUtils.isEmpty(message)) {
            String temp = message;
            for (Pattern p : noisePatterns) {
                // Matching runs on the unmodified message while removals go to the copy, so
                // earlier removals don't shift later matches.
                Matcher matcher = p.matcher(message);
                while (matcher.find()) {
                    String part = matcher.group(1);
                    if (numberPattern.matcher(part).matches()) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(part)) {
                        // Removes every occurrence of the part, not only the matched one.
                        temp = temp.replace(part, "");
                    }
                }
            }
            message = temp;
        }
        return message;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public long getBaseTime() {
        return this.baseTime;
    }

    class Segment {
        String prefix = "";
        String body = "";
    }
}
