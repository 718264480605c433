/*
 * Builds action buttons for a message whose formatted type is one of serviceTypeCodes: map
 * navigation to the cinema address, a movie review search, and a ride service link, in that order.
 * Each button is an ActionContext whose single CommonAction is parsed from a JSON template filled
 * in with String.format. Values taken from the message's data map pass through escapeJson so they
 * stay inside their JSON string. Any other type yields an empty list.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import app.sms.factory.ActionListener;
import sms.model.ActionContext;
import app.action.model.CommonAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieSuggestionProvider extends  AbstractItemProvider{

    /**
     * Key in the listener's data map for the movie name that the review search uses.
     */
    private static String movieNameKey = "电影名";

    /**
     * Tried in array order; the first key with a non-empty value supplies the cinema address.
     */
    private static String [] cinemaKeys = new String[]{
        "影院地址",
        "电影院"
    };

    private static String[] serviceTypeCodes = new String[]{"03FF12FF", "03FF11FF", "030211FF", "03FF14FF","03FF34FF", "030214FF"};

    @Override
    public List<ActionContext> getItems(ActionListener actionListener) {
        // Each builder returns null when its data is missing, and only non-null results are added,
        // so the list can hold zero to three items.
        List <ActionContext > items = new ArrayList<>();
        String type = actionListener.getFormattedType();

        List<String> types = Arrays.asList(serviceTypeCodes);
        if (types.contains(type)) {
            ActionContext mapAction = buildMapAction(actionListener);
            if (mapAction != null) {
                items.add(mapAction);
            }
            String movieName = getDataValue(actionListener, movieNameKey);
            ActionContext reviewAction = buildReviewAction(actionListener, movieName);
            if (reviewAction != null){
                items.add(reviewAction);
            }
            ActionContext rideAction = buildRideAction(actionListener);
            if (rideAction != null){
                items.add(rideAction);
            }
        }
        return items;
    }

    /**
     * Returns null when no cinema key has a value. If the JSON template fails to parse, the
     * context is still returned, but without an action.
     */
    private ActionContext buildMapAction(ActionListener actionListener) {
        String cinemaAddress = findFirstDataValue(actionListener, cinemaKeys);
        if (TextUtils.isEmpty(cinemaAddress)) {
            return null;
        }

        ActionContext actionContext = new ActionContext();
        actionContext.setText(cinemaAddress);
        actionContext.setPriority(1);
        actionContext.setType("-11");
        try {
            String actionJson = "{\"buttonText\":\"地图导航\",\"action\":\"10\",\"icon\":\"http://img.vendor.example/2015/08/31/8e4a7206fdecb01b28291b841ff9c42e_60X60.png\",\"addr\":\"%s\"}";
            actionJson = String.format(actionJson, escapeJson(cinemaAddress));
            CommonAction action = new CommonAction(actionContext, actionJson);
            actionContext.addAction(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return actionContext;
    }


    /**
     * Needs no message data, so for a non-null listener it always returns a context. The URL comes
     * from ServiceUrls and is inserted as is.
     */
    private ActionContext buildRideAction(ActionListener actionListener) {
        if (actionListener == null){
            return null;
        }
        ActionContext actionContext = new ActionContext();
        actionContext.setPriority(1);
        actionContext.setType("-11");
        // 此处需要从 ServiceUrls 中获取用车的 URL
        try {
            String actionJson = "{\"buttonText\":\"用车服务\",\"action\":\"3\",\"service\":\"2\",\"icon\":\"http://img.vendor.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s\"}";
            actionJson = String.format(actionJson, ServiceUrls.getInstance().getDcUrl());
            CommonAction action = new CommonAction(actionContext, actionJson);
            actionContext.addAction(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionContext;
    }


    /**
     * Returns null without a movie name. The name is URI-encoded for search_text, so a space
     * becomes %20, and is then JSON-escaped before it goes into the template.
     */
    private ActionContext buildReviewAction(ActionListener actionListener, String movieName) {
        if (actionListener == null || movieName == null) {
            return null;
        }
        ActionContext actionContext = new ActionContext();
        actionContext.setPriority(1);
        actionContext.setType("-11");
        try{
            String actionJson = "{\"buttonText\":\"查看影评\",\"action\":\"3\",\"icon\":\"http://img.vendor.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?search_text=%s&cat=1002#!/i!/ckDefault\"}";
            String movieUrl = ServiceUrls.getInstance().getMovieUrl();
            String userAction = String.format(actionJson, movieUrl, escapeJson(Uri.encode(movieName)));
            CommonAction action = new CommonAction(actionContext, userAction);
            actionContext.addAction(action);
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
        return actionContext;
    }

    // 转义后再拼入JSON，避免数据中的引号等字符破坏结构
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Returns null for a missing listener, a null or empty map, an absent key, or an empty value,
     * so callers need only a null check.
     */
    private String getDataValue(ActionListener actionListener, String key) {
        if (actionListener == null){
            return null;
        }
        String value = null;
        Map<String, String> allData = actionListener.getAllData();
        if (allData != null && allData.size() >0 ) {
            if (allData.containsKey(key)) {
                value = allData.get(key);
            }
        }
        if (TextUtils.isEmpty(value)){
            return null;
        }
        return value;
    }

    /**
     * Returns the first non-null value over the keys in order, or null if there is none or keys is
     * empty.
     */
    private String findFirstDataValue(ActionListener actionListener, String[] keys) {
        for (String key : keys) {
            String value = getDataValue(actionListener, key);
            if (value != null){
                return value;
            }
        }
        return null;
    }
}
