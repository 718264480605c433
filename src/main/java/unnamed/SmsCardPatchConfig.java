/*
 * Lazily created singleton CardHandler that names its AC index, others index and regex database
 * files for the SMS card patch data.
 */
package unnamed;

public class SmsCardPatchConfig extends CardHandler
{
    private static volatile SmsCardPatchConfig instance = null;

    private SmsCardPatchConfig() {}

    public static SmsCardPatchConfig loadParser()
    {
        // Uses double-checked locking on SmsBubblePatch.class. The volatile field lets the
        // unlocked first check see a fully built instance.
        if (instance != null) {
            return instance;
        } else {
            synchronized (SmsBubblePatch.class) {
                if (instance == null) {
                    instance = new SmsCardPatchConfig();
                }
            }
            return instance;
        }
    }

    @Override
    protected String getAcIndexName()
    {
        return "sms_card_patch_ac.index";
    }

    @Override
    protected String getOthersIndexName()
    {
        return "sms_card_patch_others.index";
    }

    @Override
    protected String getRegexDbName()
    {
        return "sms_card_patch_regex.db";
    }
}
