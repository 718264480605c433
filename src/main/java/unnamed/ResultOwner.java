package unnamed;

/** Receives a result posted to its looper through CallbackHandler (message code 1). */
interface ResultOwner {
    void onResult(Object first, Object second);

    /** The message object: the two values handed to onResult. */
    final class PendingResult {
        Object first;
        Object second;
    }
}
