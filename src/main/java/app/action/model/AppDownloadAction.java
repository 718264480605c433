/*
 * Holds an app download entry: store-style metadata (id, rating, package file, size, texts, fee,
 * picture list) on top of the common action fields. fromJson builds the object through the JSON
 * constructor, which parses the shared fields, then fills the extra fields from the same string.
 * toJson starts from the common JSON and adds these fields back.
 */
package app.action.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sms.model.ActionContext;

public class AppDownloadAction extends CommonAction {

    public String id = "";
    public int star = 0;
    public String apk = "";
    public String size = "";
    public String intro = "";
    public String describe = "";
    public int fee = 0;
    public String[] pictures;

    public AppDownloadAction(ActionContext context, String jsonString) throws JSONException {
        super(context, jsonString);
        // Set after super() so the type is 6 even when the JSON's "action" value differs or is
        // absent.
        this.actionType = 6;
    }

    /**
     * Each optional key is read only if present, so absent keys keep the field defaults; a present
     * star or fee that is not numeric raises JSONException to the caller.
     */
    public static CommonAction fromJson(ActionContext context, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        AppDownloadAction action = new AppDownloadAction(context, json);
        if (jsonObject.has("id")) {
            action.id = jsonObject.getString("id");
        }

        if (jsonObject.has("star")) {
            action.star = jsonObject.getInt("star");
        }

        if (jsonObject.has("apk")) {
            action.apk = jsonObject.getString("apk");
        }

        if (jsonObject.has("size")) {
            action.size = jsonObject.getString("size");
        }

        if (jsonObject.has("intro")) {
            action.intro = jsonObject.getString("intro");
        }

        if (jsonObject.has("describe")) {
            action.describe = jsonObject.getString("describe");
        }

        if (jsonObject.has("fee")) {
            action.fee = jsonObject.getInt("fee");
        }

        if (jsonObject.has("PIC")) {
            JSONArray jsonArray = jsonObject.getJSONArray("PIC");
            // An empty PIC array leaves pictures null, the same as a missing key.
            if (jsonArray != null && jsonArray.length() > 0) {
                action.pictures = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    action.pictures[i] = jsonArray.getString(i);
                }
            }
        }

        return action;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Empty or null strings are omitted, while star and fee are always written, even when 0;
        // pictures go out only when non-empty, matching what fromJson accepts.
        JSONObject jsonObject = super.toJson();
        if (!TextUtils.isEmpty(id)) {
            jsonObject.put("id", id);
        }
        jsonObject.put("star", star);
        if (!TextUtils.isEmpty(apk)) {
            jsonObject.put("apk", apk);
        }
        if (!TextUtils.isEmpty(size)) {
            jsonObject.put("size", size);
        }
        if (!TextUtils.isEmpty(intro)) {
            jsonObject.put("intro", intro);
        }
        if (!TextUtils.isEmpty(describe)) {
            jsonObject.put("describe", describe);
        }
        jsonObject.put("fee", fee);
        if (pictures != null && pictures.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String picture : pictures) {
                jsonArray.put(picture);
            }
            jsonObject.put("PIC", jsonArray);
        }
        return jsonObject;
    }

    public String toString() {
        return "buttonText: " + buttonText + " " + id + " " + star + " " + apk + " " + size + " " + intro + " " + describe + " " + fee + " " + pictures + "  Action:" + actionType;
    }
}
