package app.action.model;

import org.json.JSONException;

import sms.model.ActionContext;

/**
 * Downloads a file (action 16).
 */
public class DownloadAction extends CommonAction {

    public DownloadAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
    }

    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        return new DownloadAction(context, json);
    }
}
