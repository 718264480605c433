package stats.tracking;

import android.content.Context;

import sms.log.Logger;
import unnamed.DottingDatabase;

/**
 * Analytics hook called once the parser is initialised; it counts the event in the dotting store,
 * which TedDotting uploads.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(Context context) {
        Logger.debug("EventTracker", "parser initialised");
        DottingDatabase.getInstance(context).record("parser_init");
    }
}
