/*
 * Builds the action buttons shown on a card for a parsed message. getItems reads the formatted
 * type from the ActionListener and checks it against each type list in turn. For each match it
 * calls a private builder, which reads fields from getAllData, formats a JSON button description
 * and wraps it in a CommonAction attached to a new ActionContext of type -11 and priority 1.
 * Builders return null when a required field is missing or the JSON is rejected, and getItems
 * drops those nulls, so the returned list may be empty but is never null.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.action.model.CommonAction;
import app.sms.factory.ActionListener;
import app.sms.factory.TravelAppResolver;
import app.sdk.common.data.EventTracker;
import sms.model.ActionContext;

public class CardActionProvider extends AbstractItemProvider {

	/**
	 * Types that may get an app download button from the sender's sign. None of these codes
	 * appears in the four lists below, so such a type gets only that button.
	 */
	private static String[] signTypes = new String[] { "07FFA7FF", "07FF46FF",
			"07FF45FF", "07FF36FF", "07FFFFFF", "070436FF" };
	/**
	 * Flight button types; the guide, hotel and transfer lists hold these same codes plus
	 * 07FF8CFF.
	 */
	private static String[] flightTypes = new String[] { "07FF49FF",
			"07FF43FF", "07FF97FF", "07FFA8FF", "07FF37FF", "07FF0AFF",
			"07FF87FF", "070488FF", "07FF80FF", "070442FF", "070449FF",
			"07FF48FF", "070448FF", "070443FF", "070497FF", "07FF88FF",
			"070387FF", "070487FF", "07040AFF", "07FF74FF", "070474FF",
			"070437FF" };
	private static String[] guideTypes = new String[] { "07FF49FF", "07FF43FF",
			"07FF97FF", "07FFA8FF", "07FF37FF", "07FF0AFF", "07FF87FF",
			"070488FF", "07FF80FF", "070442FF", "070449FF", "07FF48FF",
			"070448FF", "070443FF", "070497FF", "07FF88FF", "070387FF",
			"070487FF", "07040AFF", "07FF74FF", "070474FF", "07FF8CFF",
			"070437FF" };
	private static String[] hotelTypes = new String[] { "07FF49FF", "07FF43FF",
			"07FF97FF", "07FFA8FF", "07FF37FF", "07FF0AFF", "07FF87FF",
			"070488FF", "07FF80FF", "070442FF", "070449FF", "07FF48FF",
			"070448FF", "070443FF", "070497FF", "07FF88FF", "070387FF",
			"070487FF", "07040AFF", "07FF74FF", "070474FF", "07FF8CFF",
			"070437FF" };
	private static String[] transferTypes = new String[] { "07FF49FF",
			"07FF43FF", "07FF97FF", "07FFA8FF", "07FF37FF", "07FF0AFF",
			"07FF87FF", "070488FF", "07FF80FF", "070442FF", "070449FF",
			"07FF48FF", "070448FF", "070443FF", "070497FF", "07FF88FF",
			"070387FF", "070487FF", "07040AFF", "07FF74FF", "070474FF",
			"07FF8CFF", "070437FF" };

	/**
	 * List views over the arrays so getItems can test membership with contains.
	 */
	private List<String> flightTypeList = Arrays.asList(flightTypes);
	private List<String> guideTypeList = Arrays.asList(guideTypes);
	private List<String> hotelTypeList = Arrays.asList(hotelTypes);
	private List<String> transferTypeList = Arrays.asList(transferTypes);

	/**
	 * Returns a flight status button for the value under the 航班 key, URL-encoded into the flightno
	 * query of the flight URL. Returns null when the map is null, empty or lacks that key.
	 */
	private ActionContext flightAction(ActionListener actionListener) {
		Map<String, String> map = actionListener.getAllData();
		String info = null;
		if (map != null && map.size() > 0) {
			if (map.containsKey("航班")) {
				info = map.get("航班");
				String s = String
						.format("{\"buttonText\":\"航班动态\",\"action\":\"3\",\"icon\":\"http://img.assets.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?flightno=%s\"}",
								ServiceUrls.getInstance().getFlightUrl(), Uri.encode(info));
				ActionContext ctx = new ActionContext();
				ctx.setType("-11");
				ctx.setPriority(1);
				ctx.setText(info);
				// CommonAction parses the JSON string; a JSONException discards the whole context
				// so getItems skips it.
				try {
					CommonAction flightAction = new CommonAction(ctx, s);
					ctx.addAction(flightAction);
				} catch (JSONException e) {
					e.printStackTrace();
					ctx = null;
				}
				return ctx;
			}
		}
		return null;
	}

	/**
	 * Same shape as flightAction, but puts the 到达地 value into the city query of the hotel URL and
	 * sets no text on the context.
	 */
	private ActionContext hotelAction(ActionListener actionListener) {
		Map<String, String> map = actionListener.getAllData();
		String info = null;
		if (map != null && map.size() > 0) {
			if (map.containsKey("到达地")) {
				info = map.get("到达地");
				String s = String
						.format("{\"buttonText\":\"酒店预订\",\"action\":\"3\",\"icon\":\"http://img.assets.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?city=%s&bd_source=tdx\"}",
								ServiceUrls.getInstance().getHotelUrl(), Uri.encode(info));
				ActionContext ctx = new ActionContext();
				ctx.setType("-11");
				ctx.setPriority(1);
				try {
					CommonAction hotelAction = new CommonAction(ctx, s);
					ctx.addAction(hotelAction);
				} catch (JSONException e) {
					e.printStackTrace();
					ctx = null;
				}
				return ctx;
			}
		}
		return null;
	}

	/**
	 * Builds a guide button for the 到达地 value.
	 */
	private ActionContext guideAction(ActionListener actionListener) {
		Map<String, String> map = actionListener.getAllData();
		String info = null;
		if (map != null && map.size() > 0) {
			if (map.containsKey("到达地")) {
				info = map.get("到达地");
				// A match from EventTracker replaces the raw value with its stored value; an empty
				// result after this step yields no button.
				EventTracker.Result r = EventTracker.getInstance().find(info);
				if(r != null){
					info = r.value;
				}
				if(TextUtils.isEmpty(info)){
					return null;
				}

				// JSONObject.quote escapes the button text, since it now holds map data, while
				// Uri.encode makes the same value a single query parameter.
				String s = String
						.format("{\"buttonText\":%s,\"action\":\"3\",\"icon\":\"http://img.assets.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?q=%s&bd_source=tdx\"}",
								JSONObject.quote(info + "攻略"), ServiceUrls.getInstance().getJccslyglUrl(), Uri.encode(info));
				ActionContext ctx = new ActionContext();
				ctx.setType("-11");
				ctx.setPriority(1);
				ctx.setText(info);
				try {
					CommonAction guideAction = new CommonAction(ctx, s);
					ctx.addAction(guideAction);
				} catch (JSONException e) {
					e.printStackTrace();
					ctx = null;
				}
				return ctx;
			}
		}
		return null;
	}

	/**
	 * Needs no message data: each call returns the same fixed transfer button, or null only if its
	 * JSON fails to parse.
	 */
	private ActionContext transferAction(ActionListener actionListener) {
		ActionContext ctx = new ActionContext();
		ctx.setType("-11");
		ctx.setPriority(1);
		try {
			String action = String
					.format("{\"buttonText\":\"接送机服务\",\"service\":\"2\",\"action\":\"3\",\"icon\":\"http://img.assets.example/2015/06/25/5e78c54d33f54c7b7e24412d9726f4e4_60X60.png\",\"url\":\"%s?bd_source=tdx\"}",
							ServiceUrls.getInstance().getJsjfwUrl());
			CommonAction transferAction = new CommonAction(ctx, action);
			ctx.addAction(transferAction);
		} catch (JSONException e) {
			e.printStackTrace();
			ctx = null;
		}
		return ctx;
	}

	@Override
	public List<ActionContext> getItems(ActionListener actionListener) {
		List<ActionContext> list = new ArrayList<ActionContext>();
		ActionContext context;
		String brand = actionListener.getSign();
		if (flightTypeList.contains(actionListener.getFormattedType())) {
			context = flightAction(actionListener);
			if (context != null) {
				list.add(context);
			}
		}
		if (hotelTypeList.contains(actionListener.getFormattedType())) {
			context = hotelAction(actionListener);
			if (context != null) {
				list.add(context);
			}
		}
		if (guideTypeList.contains(actionListener.getFormattedType())) {
			context = guideAction(actionListener);
			if (context != null) {
				list.add(context);
			}
		}
		if (transferTypeList.contains(actionListener.getFormattedType())) {
			context = transferAction(actionListener);
			if (context != null) {
				list.add(context);
			}
		}
		// The app download button needs a non-null sign and a resolved list of exactly three
		// names, used as button text, package name and app name in that order.
		if (brand != null
				&& Arrays.asList(signTypes).contains(
						actionListener.getFormattedType())) {
			List<String> data = TravelAppResolver.resolveBrandNames(brand);
			if (data != null && data.size() == 3) {
				context = appDownloadAction(actionListener, data.get(0),
						data.get(1), data.get(2));
				if (context != null) {
					list.add(context);
				}
			}
		}
		return list;
	}

	/**
	 * Unlike the other builders, a JSONException here still returns the context, only without its
	 * action.
	 */
	private ActionContext appDownloadAction(ActionListener actionListener,
			String buttonName, String packageName, String appName) {
		if (actionListener == null) {
			return null;
		}
		ActionContext context = new ActionContext();
		context.setPriority(1);
		context.setType("-11");
		context.setText(buttonName);
		try {
			String action = String.format(
					"{\"buttonText\":\"%s\",\"action\":\"6\",\"icon\":\"wdjimg.com/mms/icon/v1/1/37/07914ce1ad3255051fca815511541371_68_68\",\"packageName\":\"%s\",\"appName\":\"%s\"}",
					buttonName, packageName, appName);
			context.addAction(new CommonAction(context, action));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return context;
	}
}
