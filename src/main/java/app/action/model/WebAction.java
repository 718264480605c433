package app.action.model;

import org.json.JSONException;

import sms.model.ActionContext;

/**
 * Opens a web page or a web search (action 12).
 */
public class WebAction extends CommonAction {
    public int mode;
    private String query;

    public WebAction(ActionContext context) {
        super(context);
        this.actionType = 12;
    }

    public WebAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
    }

    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        return new WebAction(context, json);
    }

    public void setQuery(String query) {
        this.query = query;
        putExtra("query", query);
    }
}
