package app.sms.core.parser;

import app.action.model.BaseAction;
import app.action.model.CommonAction;
import sms.model.ActionContext;
import unnamed.Reply;

/**
 * Builds the action of a quick reply: its button shows the reply's description, and it carries
 * the reply text and the number to answer.
 */
public class ParserFactory {
    public String buttonText;
    private final Reply reply;
    private final String number;

    private ParserFactory(Reply reply, String number) {
        this.reply = reply;
        this.number = number;
        this.buttonText = reply.getDesc();
    }

    public static ParserFactory create(Reply reply, String number) {
        if (reply == null || reply.getContent() == null)
            return null;
        return new ParserFactory(reply, number);
    }

    public BaseAction parse(ActionContext context) {
        CommonAction action = new CommonAction(context);
        action.buttonText = buttonText;
        action.clip = reply.getContent();
        action.number = reply.getPhone() != null && !"0".equals(reply.getPhone()) ? reply.getPhone() : number;
        return action;
    }
}
