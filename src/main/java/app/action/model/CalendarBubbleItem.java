package app.action.model;

import org.json.JSONException;
import org.json.JSONObject;

import sms.model.ActionContext;

/**
 * A date found in the text (action 21): its start and end time, whether it is all-day and whether
 * the parser resolved it.
 */
public class CalendarBubbleItem extends ReminderAction {
    public long startTime;
    public long endTime;
    public long duration;
    public boolean allDay;
    public boolean resolved;
    public String location;

    public CalendarBubbleItem(ActionContext context) {
        super(context);
        this.actionType = 21;
    }

    public CalendarBubbleItem(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
        this.actionType = 21;
    }

    /** Like ReminderAction.fromJson, but "body" is optional. */
    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        CalendarBubbleItem action = new CalendarBubbleItem(context, json);
        if (jsonObject.has("body")) {
            action.body = jsonObject.getString("body");
        }
        return action;
    }
}
