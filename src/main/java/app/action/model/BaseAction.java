/*
 * Defines the shared shape of an action: public fields filled from JSON, a priority ordering, and
 * static helpers that turn JSON arrays into typed action lists and lists back into arrays.
 * fromJsonString parses text into a JSONArray and hands it to fromJsonArray, which builds a
 * CommonAction per element to read its action code and then rebuilds the element with the matching
 * subclass. Failures at either step are logged when BuildConfig.supported is set and reach the
 * caller as a null list.
 */
package app.action.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sms.factory.ActionListener;
import sms.log.Logger;
import sms.model.ActionContext;
import unnamed.BuildConfig;

public abstract class BaseAction implements Comparable<BaseAction> {

    private static final String TAG = BaseAction.class.getSimpleName();

    public static String TYPE_CODE_02 = "02";
    public static String TYPE_CODE_03 = "03";
    public static String TYPE_CODE_04 = "04";
    public static String TYPE_CODE_05 = "05";

    public String buttonText;
    public int actionType;
    public String packageName;
    public String url;
    public int businessType;
    public String icon;
    public String toast;
    public String appName;
    public String extra;
    public String clip;
    public int priority;
    public String number;
    public String addr;
    public int status = 0;
    /**
     * Mirror of parsed string fields keyed by JSON name; filled through putExtra, which drops
     * empty keys but keeps null values.
     */
    public Map<String, String> extras = new HashMap();
    public int position = -1;
    public int service = -1;
    protected ActionContext context;
    protected ActionListener listener;

    public BaseAction(ActionContext context) {
        this.context = context;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }


    /**
     * Returns the context's code left-padded to 24 characters, e.g. code "02" gives 22 zeros
     * followed by "02"; the context must be set.
     */
    public String toJsonString() {
        ActionContext context = this.getContext();
        StringBuffer buffer = new StringBuffer();
        String type = context.getCode();
        buffer.append(this.padWithZeros(type));
        return buffer.toString();
    }


    public abstract JSONObject toJson() throws JSONException;

    public String toString() {
        return "buttonText: " + buttonText + "   Action:" + actionType + "  businessType : " + businessType;
    }

    public void setContext(ActionContext context) {
        this.context = context;
    }

    public ActionContext getContext() {
        return context;
    }

    /**
     * The json argument is not read here; CommonAction parses it after this constructor returns.
     */
    public BaseAction(ActionContext context, String json) {
        this.context = context;
    }

    /**
     * A null or empty list gives null rather than an empty array; a toJson failure on any element
     * aborts the whole conversion.
     */
    public static JSONArray toJsonArray(List<BaseAction> actions) throws JSONException {
        if (actions != null && actions.size() > 0) {
            JSONArray jsonArray = new JSONArray();

            for (BaseAction baseAction : actions) {
                JSONObject json = baseAction.toJson();
                jsonArray.put(json);
            }
            return jsonArray;
        } else {
            return null;
        }
    }

    public static List<BaseAction> fromJsonString(ActionContext context, String jsonString) {
        Logger.log(TAG, jsonString);
        List actions = null;

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            actions = fromJsonArray(context, jsonArray);
        } catch (JSONException e) {
            if (BuildConfig.supported) {
                e.printStackTrace();
                Logger.log(TAG, e.getMessage());
            }
        }

        return actions;
    }




    public static List<BaseAction> fromJsonArray(ActionContext context, JSONArray jsonArray) {
        if(jsonArray == null) return  null;
        try {
            List actions = new ArrayList();

            // Each element is taken as a string and parsed on its own; codes other than the seven
            // listed keep the plain CommonAction. One bad element throws out of the loop, so the
            // whole list becomes null, not just that entry.
            for (int i = 0; i < jsonArray.length(); ++i) {
                String action = jsonArray.getString(i);
                // parse the common fields first, then re-parse with the concrete type for the action code
                BaseAction commonAction = new CommonAction(context, action);
                if (commonAction.actionType == 19) {
                    commonAction = OpenAction.fromJson(context, action);
                } else if(commonAction.actionType == 7) {
                    commonAction = ReminderAction.fromJson(context, action);
                } else if(commonAction.actionType == 21) {
                    commonAction = CalendarBubbleItem.fromJson(context, action);
                } else if(commonAction.actionType == 22) {
                    commonAction = DialAction.fromJson(context, action);
                } else if(commonAction.actionType == 12) {
                    commonAction = WebAction.fromJson(context, action);
                } else if(commonAction.actionType == 16) {
                    commonAction = DownloadAction.fromJson(context, action);
                } else if(commonAction.actionType == 6) {
                    commonAction = AppDownloadAction.fromJson(context, action);
                }

                actions.add(commonAction);
            }

            return actions;
        } catch (JSONException e) {
            if (BuildConfig.supported) {
                e.printStackTrace();
                Logger.log(TAG, e.getMessage());
            }

            return null;
        }
    }

    /**
     * Orders by descending priority: with this.priority 5 and o.priority 3 the result is -1, so
     * sorting puts this first; equal priorities give 0.
     */
    @Override
    public int compareTo(BaseAction o) {
        if (o.priority > this.priority) {
            return 1;
        } else {
            return o.priority < this.priority ? -1 : 0;
        }
    }


    protected void putExtra(String k, String v) {
        if(!TextUtils.isEmpty(k)) {
            extras.put(k, v);
        }
    }

    /**
     * Strings of 24 or more characters come back unchanged; shorter ones get 24 zeros prepended
     * and only the last 24 characters kept, so "123" becomes 21 zeros then "123". A null argument
     * throws NullPointerException.
     */
    public String padWithZeros(String str) {
        StringBuffer buffer = new StringBuffer();
        int length = str.length();
        if (length < 24) {
            buffer.append("000000000000000000000000");
            buffer.append(str);
            str = buffer.substring(buffer.length() - 24);
        }

        return str;
    }
}
