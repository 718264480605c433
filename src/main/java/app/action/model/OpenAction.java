package app.action.model;

import org.json.JSONException;

import sms.model.ActionContext;

/**
 * Opens an app or page (action 19).
 */
public class OpenAction extends CommonAction {

    public OpenAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
    }

    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        return new OpenAction(context, json);
    }

    /** The button this action shows; its text is the action's button text. */
    public Button getButton() {
        Button button = new Button();
        button.text = buttonText;
        return button;
    }

    public static class Button {
        public String text;
    }
}
