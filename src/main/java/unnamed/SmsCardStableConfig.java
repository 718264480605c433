/*
 * Provides a single shared instance whose three overrides name the stable SMS card's AC index,
 * other index and regex database files for the CardHandler base.
 */
package unnamed;

public class SmsCardStableConfig extends CardHandler {
    private static volatile SmsCardStableConfig instance = null;

    private SmsCardStableConfig() {
    }

    public static SmsCardStableConfig loadParser() {
        if (instance == null) {
            // Second null check under the lock keeps two threads from both constructing an
            // instance.
            synchronized (SmsBubblePatch.class) {
                if (instance == null) {
                    instance = new SmsCardStableConfig();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getAcIndexName() {
        return "sms_card_stable_ac.index";
    }

    @Override
    protected String getOthersIndexName() {
        return "sms_card_stable_others.index";
    }

    @Override
    protected String getRegexDbName() {
        return "sms_card_stable_regex.db";
    }
}
