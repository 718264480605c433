package app.sdk.common.data;

/**
 * Looks up a destination city in the guide table. No table ships, so nothing is found and the
 * caller keeps the city as written.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public Result find(String city) {
        return null;
    }

    public static class Result {
        public String value;
    }
}
