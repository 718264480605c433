package unnamed;

import java.util.ArrayList;
import java.util.List;

import sms.model.ActionContext;

/**
 * Bubble provider with no data of its own: it finds nothing.
 */
public class ExpressParser implements NumberQueryService {
    private static ExpressParser instance;

    public static synchronized ExpressParser getInstance() {
        if (instance == null)
            instance = new ExpressParser();
        return instance;
    }

    @Override
    public List<ActionContext> search(String body, String sender) {
        return new ArrayList<>();
    }
}
