package unnamed;

import app.action.model.BaseAction;
import app.sms.factory.ActionListener;
import sms.model.ActionContext;

/**
 * Fallback cards from a web (12) or download (16) bubble. No card layout is known for them, so
 * none is built.
 */
public class PatternResultFactory {
    public static ActionListener buildFromType12(ActionContext bubble, BaseAction item, String body) {
        return null;
    }

    public static ActionListener buildFromType16(ActionContext bubble, BaseAction item, String body) {
        return null;
    }
}
