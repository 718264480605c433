/*
 * Builds the action buttons offered for a parsed message, choosing them by the listener's
 * formatted type code. getItems checks that code against three code tables in turn. For each hit
 * it calls a builder that creates an ActionContext holding one CommonAction, described by a JSON
 * string. The map button needs an address taken from the listener's data map, trying several keys
 * in order. The app button needs the sender sign to resolve to exactly three names. The builders
 * share no state, and each call creates fresh contexts.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.sms.factory.ActionListener;
import app.sms.factory.TravelAppResolver;
import sms.model.ActionContext;
import app.action.model.CommonAction;

/**
 * ActionContext button provider, provide by number type.
 */
public class ActionButtonProvider extends AbstractItemProvider{

    /**
     * Keys are tried in array order by readFirstDataValue, and the first one with a non-empty
     * value wins, so reordering changes which address is shown.
     */
    private static String[] addressKeys = {"地址", "酒店地址", "酒店名"};

    /**
     * Codes are matched by exact string equality against getFormattedType(). This table and the
     * next hold the same four codes, so a type that passes one check also passes the other.
     */
    private static String[] navTypes = {"09FF24FF", "09FF50FF", "09FF1BFF", "09FF23FF"}; //地图导航
    private static String[] serviceTypes = {"09FF24FF", "09FF50FF", "09FF1BFF", "09FF23FF"};//用车服务
    /**
     * Includes codes absent from the two tables above; types with those codes can only get the app
     * button.
     */
    private static String[] appTypes = {"09FFA9FF", "09FF24FF", "09FF1EFF", "09FF1DFF", "09FF50FF", "09FF1AFF", "09FF1BFF", "09FFFFFF"};//应用按钮

    @Override
    public List<ActionContext> getItems(ActionListener actionListener) {
        // Result order follows the checks below: map, then service, then app. The list is empty
        // when no table matches or no builder returns a context.
        List<ActionContext> actionContexts = new ArrayList<>();
        String sign = actionListener.getSign();

        if (Arrays.asList(navTypes).contains(actionListener.getFormattedType())){//地图
            ActionContext actionContext = buildMapAction(actionListener);
            if (actionContext != null){
                actionContexts.add(actionContext);
            }
        }

        if (Arrays.asList(serviceTypes).contains(actionListener.getFormattedType())){//用车
            ActionContext actionContext = buildServiceAction(actionListener);
            if (actionContext != null){
                actionContexts.add(actionContext);
            }
        }

        // A null sign skips the brand lookup, so no app button is added.
        if (sign != null && Arrays.asList(appTypes).contains(actionListener.getFormattedType())){
            List<String> names = TravelAppResolver.resolveBrandNames(sign);
            // Only a list of exactly three entries is used, read by position as button text,
            // package name and app name; null or any other size drops the app button silently.
            if(names != null && names.size() == 3){
                ActionContext context = buildAppAction(actionListener, names.get(0), names.get(1), names.get(2));
                if (context != null) {
                    actionContexts.add(context);
                }
            }
        }
        return actionContexts;
    }

    /**
     * Returns null when no address key has a non-empty value, which getItems uses to leave the map
     * button out.
     */
    private ActionContext buildMapAction(ActionListener actionListener) {
        String addr = readFirstDataValue(actionListener, addressKeys);
        if(TextUtils.isEmpty(addr)){
            return null;
        }

        ActionContext actionData = new ActionContext();
        // The address also serves as the context's visible text.
        actionData.setText(addr);
        actionData.setPriority(1);
        // Button contexts use type "-11" with priority 1, while dial contexts from
        // ActionPatternParser use "-6" with priority 2.
        actionData.setType("-11");

        try {
            // JSONObject.quote returns the address already wrapped in double quotes and escaped,
            // which is why the template has no quotes around %s; for example, A"B becomes "A\"B".
            actionData.addAction(new CommonAction(actionData, String.format("{\"buttonText\":\"地图导航\"," +
                    "\"action\":\"10\"," +
                    "\"icon\":\"http://img.cdn.example/2015/08/31/8e4a7206fdecb01b28291b841ff9c42e_60X60.png\"," +
                    "\"addr\":%s}", JSONObject.quote(addr))));
        } catch (JSONException e) {
            // On JSONException the context is still returned, but without its action.
            e.printStackTrace();
        }

        return actionData;
    }

    private ActionContext buildServiceAction(ActionListener actionListener){
        if (actionListener == null){
            return null;
        }

        ActionContext actionData = new ActionContext();
        actionData.setPriority(1);
        actionData.setType("-11");

        try {
            String commonJson = String.format("{\"buttonText\":\"用车服务\"," +
                    "\"action\":\"3\"," +
                    "\"service\":\"2\"," +
                    "\"icon\":\"http://img.cdn.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\"," +
                    "\"url\":\"%s\"" +
                    "}", ServiceUrls.getInstance().getDcUrl());
            // The url comes from the ServiceUrls singleton and is placed between quotes exactly as
            // returned.
            actionData.addAction(new CommonAction(actionData, commonJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return actionData;
    }

    private ActionContext buildAppAction(ActionListener actionListener, String btnText, String pkgName, String appName){
        if (actionListener == null){
            return null;
        }

        ActionContext actionData = new ActionContext();
        actionData.setPriority(1);
        actionData.setType("-11");

        try {
            // The three names are placed between quotes as given, with no escaping applied.
            String description = String.format("{\"buttonText\":\"%s\"," +
                            "\"action\":\"6\"," +
                            "\"icon\":\"wdjimg.com/mms/icon/v1/1/37/07914ce1ad3255051fca815511541371_68_68\"," +
                            "\"packageName\":\"%s\"," +
                            "\"appName\":\"%s\"" +
                            "}",
                    btnText, pkgName, appName
            );
            actionData.addAction(new CommonAction(actionData, description));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return actionData;
    }

    private String readDataValue(ActionListener actionListener, String key){
        if(actionListener == null){
            return null;
        }

        Map<String, String> dataMap = actionListener.getAllData();
        // A null map, an empty map and a missing key all yield null.
        String value = (dataMap != null && dataMap.size() > 0 && dataMap.containsKey(key)) ? dataMap.get(key) : null;
        // Empty strings become null so that readFirstDataValue treats them as absent and moves on;
        // for example, a first key holding "" and a second holding "X" yields "X".
        if (TextUtils.isEmpty(value)){
            value = null;
        }

        return value;
    }

    private String readFirstDataValue(ActionListener actionListener, String[] keys){
        for (String key : keys){
            String value = readDataValue(actionListener, key);
            if (value != null){
                return value;
            }
        }

        // Reached when every key is missing or empty, and also for an empty keys array.
        return null;
    }
}
