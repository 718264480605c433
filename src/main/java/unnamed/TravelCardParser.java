/*
 * Turns one parsed message into up to four action cards: train timetable, hotel booking, car
 * service and app. getItems checks the parser's formatted type against four code arrays. For each
 * match it calls a builder that reads fields through getField, fills an ActionContext and attaches
 * one CommonAction built from a JSON string. The first three arrays hold the same six codes, so
 * such a type yields the train and hotel cards when their fields exist, plus the car card. The app
 * card needs a sign and exactly three strings from TravelAppResolver.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import app.sms.factory.ActionListener;
import app.sms.factory.TravelAppResolver;
import sms.model.ActionContext;
import app.action.model.BaseAction;
import app.action.model.CommonAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输出类型：
 * - 车次
 * - 酒店
 * - 用车服务
 * - 应用
 */

public class TravelCardParser extends AbstractItemProvider {
    /**
     * Codes are compared with getFormattedType by exact string equality.
     */
    private static String trainTypes[] = {"06FF40FF", "06FF89FF", "06FF3DFF", "06FFA4FF",
            "06FFA6FF", "06FF3FFF"};
    //目前同trainTypes中的内容相同
    private static String hotelTypes[] = {"06FF40FF", "06FF89FF", "06FF3DFF", "06FFA4FF",
            "06FFA6FF", "06FF3FFF"};
    //目前同trainTypes中的内容相同
    private static String taxiTypes[] = {"06FF40FF", "06FF89FF", "06FF3DFF", "06FFA4FF",
            "06FFA6FF", "06FF3FFF"};
    /**
     * Shares no code with the other three arrays, so no type gets both travel cards and an app
     * card.
     */
    private static String appTypes[] = {"06FF3AFF", "06FF3EFF", "06FF41FF", "06FFA5FF",
            "06FFFFFF"};



    /**
     * Returns null unless the 车次 field is non-empty. The card text drops every 次 character, e.g.
     * "G101次" becomes "G101", while the button text and the query keep the raw value, escaped for
     * JSON.
     */
    private ActionContext buildTrainCard(ActionListener parser) {
        String train = getField(parser, "车次");
        if (TextUtils.isEmpty(train))
            return null;
        //设置卡内容
        ActionContext holder = new ActionContext();
        holder.setText(train.replace("次", ""));
        holder.setPriority(1);
        holder.setType("-20");
        // A JSONException from CommonAction is printed, and the card is still returned, without a
        // button.
        try {
            String url = ServiceUrls.getInstance().getTrainUrl();
            String escapedTrain = jsonEscape(train);

            BaseAction action = new CommonAction(holder, String.format(
                    "{\"buttonText\":\"%s时刻表\",\"action\":\"3\",\"icon\":\"http://img.icons.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?un=%s\"}",
                    escapedTrain, url, escapedTrain));
            //添加到卡按钮项里
            holder.addAction(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return holder;
    }

    /**
     * Needs a non-empty 到达地 field, which becomes the card text; type "-11" and priority 1 match
     * the car and app cards.
     */
    private ActionContext buildHotelCard(ActionListener parser) {

        String arr = getField(parser, "到达地");
        if (TextUtils.isEmpty(arr))
            return null;

        ActionContext holder = new ActionContext();
        holder.setText(arr);

        holder.setPriority(1);
        holder.setType("-11");
        try {
            String url = ServiceUrls.getInstance().getHotelUrl();

            // Only the city is encoded and escaped; the url from ServiceUrls is inserted as is.
            BaseAction action = new CommonAction(holder, String.format(
                    "{\"buttonText\":\"酒店预订\",\"action\":\"3\",\"icon\":\"http://img.icons.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?city=%s&bd_source=tdx\"}",
                    url, jsonEscape(Uri.encode(arr))));
            //添加到卡按钮项里
            holder.addAction(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Needs no field from the message, only a non-null parser. The card has no text and one button
     * whose url comes from getDcUrl.
     */
    private ActionContext buildTaxiCard(ActionListener parser) {
        if (parser == null)
            return null;
        ActionContext holder = new ActionContext();
        holder.setPriority(1);
        holder.setType("-11");
        try {
            String json = String.format(
                    "{\"buttonText\":\"用车服务\",\"action\":\"3\",\"service\":\"2\",\"icon\":\"http://img.icons.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s\"}",
                    ServiceUrls.getInstance().getDcUrl());

            BaseAction action = new CommonAction(holder, json);
            //添加到卡按钮项里
            holder.addAction(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public List<ActionContext> getItems(ActionListener parser) {
        List<ActionContext> contexts = new ArrayList<ActionContext>();

        String name = parser.getSign();

        // The checks are independent, so one type can add several cards, in train, hotel, car, app
        // order.
        if (Arrays.asList(trainTypes).contains(parser.getFormattedType())) {
            ActionContext train = buildTrainCard(parser);
            if (train != null)
                contexts.add(train);
        }

        if (Arrays.asList(hotelTypes).contains(parser.getFormattedType())) {
            ActionContext hotel = buildHotelCard(parser);
            if (hotel != null)
                contexts.add(hotel);
        }

        if (Arrays.asList(taxiTypes).contains(parser.getFormattedType())) {
            ActionContext taxi = buildTaxiCard(parser);
            if (taxi != null)
                contexts.add(taxi);
        }

        // The app card needs the sign, and resolveBrandNames must return exactly three strings,
        // used as button text, package name and app name. Any other result returns the cards built
        // so far.
        if (name != null) {
            if (Arrays.asList(appTypes).contains(
                    parser.getFormattedType())) {
                List<String> result = TravelAppResolver.resolveBrandNames(name);
                if (result == null || result.size() != 3)
                    return contexts;
                ActionContext cardApp = buildAppCard(parser, result.get(0), result.get(1), result.get(2));
                if (cardApp != null)
                    contexts.add(cardApp);
            }
        }
        return contexts;
    }

    private ActionContext buildAppCard(ActionListener parser, String text, String packageName, String appName) {
        if (parser == null)
            return null;
        //设置卡内容
        ActionContext holder = new ActionContext();
        holder.setPriority(1);
        holder.setText(text);
        holder.setType("-11");
        try {
            BaseAction action = new CommonAction(holder, String.format(
                    "{\"buttonText\":\"%s\",\"action\":\"6\",\"icon\":\"wdjimg.com/mms/icon/v1/1/37/07914ce1ad3255051fca815511541371_68_68\",\"packageName\":\"%s\",\"appName\":\"%s\"}",
                    text, packageName, appName));
            //添加到卡按钮项里
            holder.addAction(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;

    }

    /**
     * Returns null for a null parser, a null or empty map, an absent key or an empty value, so
     * callers test only for null or empty. A non-String value throws ClassCastException.
     */
    private String getField(ActionListener parser, String string) {
        if (parser == null) {
            return null;
        }
        String result = null;
        Map dataList = parser.getAllData();
        if (dataList != null && dataList.size() > 0 && dataList.containsKey(string)) {
            result = (String) dataList.get(string);
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return null;
    }

    // Escapes a value taken from the message so it stays inside one JSON string value.
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        // quote returns the escaped value inside double quotes, and the substring strips them; for
        // input a"b, quote gives "a\"b" and a\"b is kept.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
