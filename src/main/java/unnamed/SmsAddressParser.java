package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sms.model.ActionContext;

/**
 * Bubble provider with no data of its own: it finds nothing.
 */
public class SmsAddressParser implements NumberQueryService {
    private static SmsAddressParser instance;

    public static synchronized SmsAddressParser getInstance(Context context) {
        if (instance == null)
            instance = new SmsAddressParser();
        return instance;
    }

    @Override
    public List<ActionContext> search(String body, String sender) {
        return new ArrayList<>();
    }
}
