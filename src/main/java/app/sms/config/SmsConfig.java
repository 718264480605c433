package app.sms.config;

import android.content.Context;

/**
 * The parser's configuration holder; it keeps the context it is initialised with.
 */
public class SmsConfig {
    private static final SmsConfig instance = new SmsConfig();
    private Context context;

    public static SmsConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
