package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.action.model.BaseAction;
import sms.model.ActionContext;

/**
 * Bubbles from a rule set: the rule matcher picks rule ids for the sender and body, and each
 * match of a rule's regex in the body becomes a bubble with the rule's actions.
 */
public abstract class BaseBubbleParser extends AbstractParserUpdater implements NumberQueryService {

    @Override
    public List<ActionContext> search(String body, String sender) {
        List<ActionContext> bubbles = new ArrayList<>();
        if (body == null || updater == null)
            return bubbles;
        List<String> ids = parse(sender, body);
        if (ids == null || ids.isEmpty())
            return bubbles;
        List<CardPattern> patterns = updater.queryServicesByIds(ids);
        if (patterns == null)
            return bubbles;
        for (CardPattern pattern : patterns) {
            if (pattern.regex == null || pattern.regex.isEmpty())
                continue;
            Matcher matcher = Pattern.compile(pattern.regex).matcher(body);
            while (matcher.find()) {
                if (matcher.end() == matcher.start())
                    continue;
                ActionContext context = new ActionContext();
                context.setText(matcher.group());
                context.setStartIndex(matcher.start());
                context.setType(pattern.type);
                List<BaseAction> actions = BaseAction.fromJsonString(context, pattern.jsonString);
                if (actions != null) {
                    for (BaseAction action : actions)
                        context.addAction(action);
                }
                bubbles.add(context);
            }
        }
        return bubbles;
    }
}
