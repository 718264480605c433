package textparser.event.calendar.util;

import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar helpers for a date found in a note (span/DateSpan): where a new event is inserted, and
 * the places named in the text. Place names come from the parser's location patterns, which are
 * not in this build, so no place is found and the event gets none.
 */
public class CalendarHelper {

    /** The calendar provider's events uri, for ACTION_INSERT. */
    public static String getEventUri() {
        return CalendarContract.Events.CONTENT_URI.toString();
    }

    /** The places named in text, in order; empty when none is found. */
    public static List<String> extractLocations(String text) {
        return new ArrayList<>();
    }
}
