package sms.model;

import java.util.ArrayList;
import java.util.List;

import app.action.model.BaseAction;

/**
 * One bubble: a piece of the message text (text, start index), a type code, the kind of its
 * source (1 = from a card, 2 = a text link) and its actions.
 */
public class ActionContext {
    private String text;
    private int startIndex = -1;
    private String code;
    private int priority;
    private int status;
    private String sender;
    private final List<BaseAction> actions = new ArrayList<>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public String getCode() {
        return code;
    }

    public void setType(String code) {
        this.code = code;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void addAction(BaseAction action) {
        actions.add(action);
    }

    public List<BaseAction> getActions() {
        return actions;
    }
}
