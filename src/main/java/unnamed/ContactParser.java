package unnamed;

import java.util.ArrayList;
import java.util.List;

import sms.model.ActionContext;

/**
 * Bubble provider with no data of its own: it finds nothing.
 */
public class ContactParser implements NumberQueryService {
    private static ContactParser instance;

    public static synchronized ContactParser getInstance() {
        if (instance == null)
            instance = new ContactParser();
        return instance;
    }

    @Override
    public List<ActionContext> search(String body, String sender) {
        return new ArrayList<>();
    }
}
