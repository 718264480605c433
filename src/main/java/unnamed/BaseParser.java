package unnamed;

import java.util.List;

import sms.model.ActionContext;

/**
 * A date parser step of TimeReminderParser: parse() keeps the message's base time, the segment's
 * offset in the message and the full text, then hands the segment to extract(), which adds the
 * contexts it finds and returns the text the next step gets.
 */
public class BaseParser {
    protected long baseTime;
    protected int baseOffset;
    protected String sourceTag;

    public String parse(String segment, List<ActionContext> out, long baseTime, String fullText, int segmentStart) {
        this.baseTime = baseTime;
        this.sourceTag = fullText;
        this.baseOffset = segmentStart;
        return extract(segment, out);
    }

    /** Finds nothing and passes the segment on. */
    public String extract(String segment, List<ActionContext> out) {
        return segment;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A new text-link context (kind 2). */
    public ActionContext createContext() {
        ActionContext context = new ActionContext();
        context.setPriority(2);
        return context;
    }
}
