/*
 * Lazily created singleton that points BaseBubbleParser at its own AC index, others index and
 * regex database file names.
 */
package unnamed;

public class SmsBubblePatch extends BaseBubbleParser {
    private volatile static SmsBubblePatch instance;

    private SmsBubblePatch() {}

    public static SmsBubblePatch getInstance() {
        // Double-checked locking: volatile makes the built instance visible across threads, and
        // the inner check stops a second creation.
        if (instance == null) {
            synchronized (SmsBubblePatch.class) {
                if (instance == null)
                    instance = new SmsBubblePatch();
            }
        }
        return instance;
    }

    @Override
    protected String getAcIndexName() {
        return "sms_bubble_patch_ac.index";
    }

    @Override
    protected String getOthersIndexName() {
        return "sms_bubble_patch_others.index";
    }

    @Override
    protected String getRegexDbName() {
        return "sms_bubble_patch_regex.db";
    }
}
