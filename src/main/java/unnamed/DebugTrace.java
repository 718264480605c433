package unnamed;

import sms.log.Logger;

/**
 * Debug timing markers: each end marker logs the milliseconds since its start marker.
 */
public class DebugTrace {
    private static final String TAG = "DebugTrace";
    private static long start;
    private static long traceStart;
    private static long bubbleStart;
    private static long cardStart;

    public static void start() {
        start = System.currentTimeMillis();
    }

    public static void start(String sender, String body) {
        start();
        Logger.debug(TAG, "parse " + sender + ": " + body);
    }

    public static void stop() {
        Logger.debug(TAG, "parse: " + (System.currentTimeMillis() - start) + " ms");
    }

    public static void startTrace() {
        traceStart = System.currentTimeMillis();
    }

    public static void endTrace() {
        Logger.debug(TAG, "trace: " + (System.currentTimeMillis() - traceStart) + " ms");
    }

    public static void bubbleParseStart() {
        bubbleStart = System.currentTimeMillis();
    }

    public static void bubbleParseEnd() {
        Logger.debug(TAG, "bubble rules: " + (System.currentTimeMillis() - bubbleStart) + " ms");
    }

    public static void cardParseStart() {
        cardStart = System.currentTimeMillis();
    }

    public static void cardParseEnd() {
        Logger.debug(TAG, "card rules: " + (System.currentTimeMillis() - cardStart) + " ms");
    }
}
