/*
 * Reads and writes the fields shared by all actions. The JSON constructor parses the object once,
 * copying each string field into its public field and into extras under the same key, and reading
 * the numeric fields type, priority, position and service. toJson writes most of them back under
 * the same names, for subclasses to extend.
 */
package app.action.model;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import sms.log.Logger;
import com.syteza.sync.msg.JsonHelper;
import sms.model.ActionContext;

public class CommonAction extends BaseAction {

    private static final String TAG2 = CommonAction.class.getSimpleName();

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public CommonAction(ActionContext context) {
        super(context);
    }

    /**
     * Parsing runs inside the constructor, so subclass constructors that call super(context, json)
     * see these fields already set and can override them afterwards.
     */
    public CommonAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
        this.parseJson(jsonString);
    }

    private void parseJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        packageName = JsonHelper.getString(jsonObject, "packageName");
        putExtra("packageName", packageName);
        url = JsonHelper.getString(jsonObject, "url");
        putExtra("url", url);

        icon = JsonHelper.getString(jsonObject, "icon");
        putExtra("icon", icon);
        appName = JsonHelper.getString(jsonObject, "appName");
        putExtra("appName", appName);
        clip = JsonHelper.getString(jsonObject, "clip");
        putExtra("clip", clip);
        buttonText = JsonHelper.getString(jsonObject, "buttonText");
        putExtra("buttonText", buttonText);
        actionType = JsonHelper.getInt(jsonObject, "action");
        // Stored as a string so extras holds only strings; the numeric code is what
        // BaseAction.fromJsonArray dispatches on.
        putExtra("action", String.valueOf(actionType));
        toast = JsonHelper.getString(jsonObject, "toast");
        putExtra("toast", toast);
        number = JsonHelper.getString(jsonObject, "number");
        putExtra("number", number);
        addr = JsonHelper.getString(jsonObject, "addr");
        putExtra("addr", addr);
        Logger.log(TAG2, "jsonObject : " + jsonObject.toString());
        // A missing "type" yields 0 rather than an error.
        businessType = jsonObject.optInt("type", 0);
        priority = JsonHelper.getInt(jsonObject, "priority");
        position = JsonHelper.getInt(jsonObject, "position");
        service = JsonHelper.getInt(jsonObject, "service");
        if (status == -1) {
            status = 0;
        }
    }


    /**
     * Priority, status and extras are not written, so they do not survive a toJson and re-parse
     * round trip.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appName", appName);
        jsonObject.put("packageName", packageName);
        jsonObject.put("action", actionType);
        jsonObject.put("addr", addr);
        jsonObject.put("buttonText", buttonText);
        jsonObject.put("clip", clip);
        jsonObject.put("icon", icon);
        jsonObject.put("number", number);
        jsonObject.put("toast", toast);
        jsonObject.put("url", url);
        jsonObject.put("position", position);
        jsonObject.put("type", businessType);
        jsonObject.put("service", service);
        Logger.log(TAG2, "CommonAction toJSON : " + jsonObject.toString());
        return jsonObject;

    }
}
