/*
 * Reminder action carrying a body string that is written to and read from its JSON alongside the
 * common fields.
 */
package app.action.model;

import org.json.JSONException;
import org.json.JSONObject;

import sms.model.ActionContext;

public class ReminderAction extends CommonAction {

    private static final String TAG3 = ReminderAction.class.getSimpleName();

    protected String body;

    public ReminderAction(ActionContext context) {
        super(context);
        this.actionType = 7;
        this.buttonText = "时间提醒";
    }


    public void setBody(String jsonString) {
        body = jsonString;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("body", body);
        return jsonObject;
    }

    /**
     * body is required: a missing key throws JSONException, which in BaseAction.fromJsonArray
     * turns the whole list into null.
     */
    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        ReminderAction action = new ReminderAction(context, json);
        action.body = jsonObject.getString("body");
        return action;
    }

    /**
     * Type 7 and the default label are set after parsing, replacing whatever the JSON held.
     */
    public ReminderAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
        this.actionType = 7;
        this.buttonText = "时间提醒";
    }
}
