/*
 * Asks a fixed list of card parsers, one after another, to turn an ActionListener into a
 * CalendarInfo. It returns the first non-null answer, or null when none matches. The list is
 * static and filled once at class load, so its order decides which parser wins when several could
 * match.
 */
package unnamed;

import app.sms.factory.ActionListener;

import sms.model.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

public class ResolverChain extends AbstractItemProvider {

    private static List<BaseCardParser> handlers = new ArrayList<>();

    static {
        handlers.add(new CalendarReminderItem());
        handlers.add(new LoanReminder());
        handlers.add(new RepaymentReminder());
        handlers.add(new RideNoticeParser());
        handlers.add(new ExpiryReminderParser());
        handlers.add(new PrepaymentReminder());
        handlers.add(new FlightReminderParser());
        handlers.add(new ExpiryReminderParser2());
        handlers.add(new ReminderTextBuilder());
        handlers.add(new CheckInReminderRule());
        handlers.add(new MeetingReminderFormatter());
        handlers.add(new MovieReminderTask());
        handlers.add(new ReturnCarReminder());
        handlers.add(new PickupReminder());
        handlers.add(new TrainSmsParser());
    }

    public CalendarInfo resolve(ActionListener actionListener) {
        CalendarInfo result = null;
        // The loop stops at the first parser that returns a result; later parsers are not called.
        for (BaseCardParser resolver : handlers) {
            result = resolver.resolve(actionListener);
            if (result != null) break;
        }
        return result;
    }
}
