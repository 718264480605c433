package stats.tracking;

import android.content.Context;

import sms.log.Logger;

/**
 * Analytics hook called once the parser is initialised; it only logs.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(Context context) {
        Logger.debug("EventTracker", "parser initialised");
    }
}
