/*
 * Dial action with status 2; the no-argument constructor also presets type 22 and a default button
 * label, while the JSON constructor keeps type and label from the parsed data.
 */
package app.action.model;

import org.json.JSONException;

import sms.model.ActionContext;

public class DialAction extends CommonAction {
    public DialAction(ActionContext context) {
        super(context);
        this.status = 2;
        this.actionType = 22;
        this.buttonText = "拨打电话";
    }

    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        return new DialAction(context, json);
    }

    public DialAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
        this.status = 2;
    }
}
