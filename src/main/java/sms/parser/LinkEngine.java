package sms.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import sms.model.ActionContext;
import sms.model.LinkResult;
import unnamed.ActionPatternParser;
import unnamed.MailMessageParser;
import unnamed.NumberQueryService;
import unnamed.TimeReminderParser;
import unnamed.TimedExecutor;
import unnamed.UrlExtractor;

/**
 * Finds phone numbers, e-mail addresses, URLs and dates in a note's text. Requests run one after
 * another off the caller's thread; each one's result goes to its callback with its request id.
 * A request that fails or times out gets a result without bubbles, as in
 * SmsParser.parseMessageWithTimeout.
 */
public class LinkEngine {
    private static final long PARSE_TIMEOUT = 10000L;
    private static LinkEngine instance;

    private final SmsParser.ExceptionLog exceptionLog = new SmsParser.ExceptionLog();
    private final TimedExecutor timedRunner = new TimedExecutor("LinkEngine", exceptionLog);
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    /** Raised by cancel(): requests made before it deliver nothing. */
    private final AtomicInteger generation = new AtomicInteger();

    public interface LinkCallback {
        void onResult(Long reqId, LinkResult result);
    }

    private LinkEngine() {
    }

    public static synchronized LinkEngine getInstance(Context context) {
        if (instance == null)
            instance = new LinkEngine();
        return instance;
    }

    /**
     * Queues the text; the result goes to the callback, so this returns null.
     */
    public LinkResult parse(final long id, final String text, final String sender, final long time,
                            final LinkCallback callback) {
        final int requestGeneration = generation.get();
        requests.execute(new Runnable() {
            @Override
            public void run() {
                if (requestGeneration != generation.get())
                    return;
                LinkResult result = timedRunner.runWithTimeout(new Callable<LinkResult>() {
                    @Override
                    public LinkResult call() {
                        return findLinks(id, text, sender, time);
                    }
                }, PARSE_TIMEOUT, null);
                if (result == null)
                    result = newResult(id, text, sender, time);
                if (callback != null && requestGeneration == generation.get())
                    callback.onResult(id, result);
            }
        });
        return null;
    }

    /** Drops every request not yet answered. */
    public void cancel() {
        generation.incrementAndGet();
    }

    private static LinkResult findLinks(long id, String text, String sender, long time) {
        LinkResult result = newResult(id, text, sender, time);
        TimeReminderParser.getInstance().setBaseTime(time);
        NumberQueryService[] providers = {ActionPatternParser.getInstance(),
                MailMessageParser.getInstance(), UrlExtractor.getInstance(),
                TimeReminderParser.getInstance()};
        List<ActionContext> bubbles = new ArrayList<>();
        for (NumberQueryService provider : providers) {
            List<ActionContext> found = provider.search(text, sender);
            if (found != null)
                bubbles.addAll(found);
        }
        bubbles = SmsParser.removeContainedBubbles(bubbles);
        if (bubbles != null) {
            result.setBubbles(bubbles);
            result.sortBubbles();
        }
        return result;
    }

    private static LinkResult newResult(long id, String text, String sender, long time) {
        LinkResult result = new LinkResult();
        result.setMessageId(id);
        result.setBody(text);
        result.setSender(sender);
        result.setTimestamp(time);
        return result;
    }
}
