package sms.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.action.model.BaseAction;
import app.sms.factory.ActionListener;

/**
 * What parsing one message gives: the message fields, an optional card and the bubbles found in
 * the text.
 */
public class LinkResult {
    private long messageId;
    private String body;
    private String sender;
    private long timestamp;
    private ActionListener card;
    private List<ActionContext> bubbles;

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCard(ActionListener card) {
        this.card = card;
    }

    public ActionListener getCard() {
        return card;
    }

    public void setBubbles(List<ActionContext> bubbles) {
        this.bubbles = bubbles;
    }

    public List<ActionContext> getBubbles() {
        return bubbles;
    }

    /** Stable sort by start index. */
    public void sortBubbles() {
        if (bubbles == null)
            return;
        Collections.sort(bubbles, new Comparator<ActionContext>() {
            @Override
            public int compare(ActionContext a, ActionContext b) {
                return Integer.compare(a.getStartIndex(), b.getStartIndex());
            }
        });
    }

    /** The bubbles of the given kind (ActionContext.getPriority()); null when no bubbles are set. */
    public List<ActionContext> getActionContexts(int kind) {
        if (bubbles == null)
            return null;
        List<ActionContext> found = new ArrayList<>();
        for (ActionContext bubble : bubbles) {
            if (bubble.getPriority() == kind)
                found.add(bubble);
        }
        return found;
    }

    /** The actions of all bubbles, in bubble order. */
    public List<BaseAction> getCardItems() {
        return collectActions(bubbles);
    }

    /** The actions of the bubbles of the given kind, in bubble order. */
    public List<BaseAction> getCardItemsByType(int kind) {
        return collectActions(getActionContexts(kind));
    }

    private static List<BaseAction> collectActions(List<ActionContext> contexts) {
        if (contexts == null)
            return null;
        List<BaseAction> items = new ArrayList<>();
        for (ActionContext context : contexts)
            items.addAll(context.getActions());
        return items;
    }
}
