/*
 * Turns a recognized SMS card into a CalendarInfo entry, with subclasses supplying the card types,
 * data keys and fixed fields. resolve rejects a null card or a type not in getTypeKeys, then
 * buildResult reads the start time through getValueKeys and the end time through getTimeKeys,
 * falling back to adjustTime. Each time text is first searched as a calendar entity and otherwise
 * parsed against the reminder base time. No calendar is produced when no start time resolves.
 */
package unnamed;

import android.text.TextUtils;

import sms.model.ActionContext;
import sms.model.CalendarInfo;
import app.action.model.BaseAction;
import app.action.model.CalendarBubbleItem;
import app.sms.factory.ActionListener;

import java.util.List;
import java.util.Map;

/**
 * 	卡片解析基类
 *
 */
public abstract class BaseCardParser{
	private ActionListener result;

	/**解析类型key值，数组，一个解析类能分析一个或一组卡片*/
	protected abstract String[] getTypeKeys();

	/**日历数据key值，用于取Data中的数据*/
	protected abstract String[] getValueKeys();

	/**时间字段key值，用于从Data中取到时间字段*/
	protected abstract String[] getTimeKeys();

	/**日历的摘要*/
	protected abstract String getTitleKey();

	/**根据开始时间推算结束时间，默认返回-1*/
	protected long adjustTime(long time) {
		return -1;
	}

	/**生成日历的地点*/
	protected abstract String extractTitle(ActionListener cardResult);

	/**是否为全天日历*/
	protected boolean isEnabled() {
		return true;
	}

	/**该日历默认的提醒时间*/
	protected long getDefaultDuration() {
		return 120L;
	}

	/**
	 * 是否能够解析该卡片类型
	 */
	protected boolean matchesType(String cardType) {
		// Null or empty key arrays match nothing; TextUtils.equals treats two nulls as equal, so a
		// null entry would match a null card type.
		String[] types = getTypeKeys();
		if (types != null && types.length > 0) {
			for (String type : types) {
				if (TextUtils.equals(cardType, type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 解析获取日历信息
	 */
	public CalendarInfo resolve(ActionListener cardResult) {
		if (cardResult == null || !matchesType(cardResult.getFormattedType())) {
			return null;
		}
		return buildResult(cardResult);
	}

	/**
	 * 对标准化的卡片进行抽取
	 */
	protected CalendarInfo buildResult(ActionListener data) {
		if (data != null) {
			this.result = data;
		}
		long startTime = extractTimeFromData(data.getAllData());	//日历开始时间
		long endTime = extractTimestamp(data.getAllData());			//日历结束时间
		// With the default adjustTime returning -1, a card with no end key keeps endTime at -1.
		if (endTime == -1) {
			endTime = adjustTime(startTime);
		}
		// Only the start time is required; for example start 1000 and end -1 still yields a
		// calendar with endTime -1.
		if(startTime != -1){
			CalendarInfo calInfo = new CalendarInfo();
			calInfo.startTime = startTime;
			calInfo.endTime = endTime;
			calInfo.alarmTime = getDefaultDuration();	//该日历提前提醒时间
			calInfo.body = data.getMessage();					//短信内容
			calInfo.summary = getTitleKey();					//短信摘要
			calInfo.location = extractTitle(data);				//短信地点
			calInfo.allDayEvent = isEnabled();                  //是否全天
			calInfo.body = data.getMessage();
			// Sender comes from the first value key present, which is the same key the start time
			// was read from, so it holds that raw time text.
			calInfo.sender = findFirstValue(data.getAllData());
			return calInfo;
		}
		return null;
	}

	/**从短信得到结束时间*/
	private long extractTimestamp(Map<String, String> d) {
		String cardEndTimeKey[] = getTimeKeys();
		return findFirstTime(cardEndTimeKey,d);
	}

	/**通过短信内容，获取开始结束时间*/
	private long resolveTimeForValue(String value) {
		// An entity found by the search wins over plain date parsing, and its duration field is
		// returned as the time.
		CalendarBubbleItem baseAction = findEntity(value);
		if (baseAction != null) {
			return baseAction.duration;
		}
		long ret  = DateUtil.parseTime(TimeReminderParser.getInstance().getBaseTime(), value);
		// A parse result of 0 is mapped to -1, the not-found value every caller checks.
		if(ret == 0){
			return -1;
		}
		return ret;
	}

	private long extractTimeFromData(Map<String, String> d) {
		return findFirstTime(getValueKeys(),d);
	}

	private long findFirstTime(String[] keys, Map<String, String> values) {
		if (keys != null && keys.length > 0) {
			for (String key : keys) {
				// Only the first key present is used; if its value fails to resolve, later keys
				// are not tried.
				if (values.containsKey(key)) {
					return resolveTimeForValue(values.get(key));
				}
			}
		}
		return -1;
	}

	/**
	 * 通过key获得对应的值
	 */
	protected String getData(ActionListener cardResult, String key) {
		return cardResult.getAllData().get(key);
	}

	/**
	 * 取data字段里的值，取keys里任意一个能取到值的即可
	 */
	private String findFirstValue(Map<String, String> values) {
		String[] keys = getValueKeys();
		if (keys != null && keys.length > 0) {
			for (String key : keys) {
				if (values.containsKey(key)) {
					return values.get(key);
				}
			}
		}
		return null;
	}

	private CalendarBubbleItem findEntity(String value) {
		// Only the first search result and its first action are inspected.
		List<ActionContext> rets = TimeReminderParser.getInstance().search(value, null);
		if (rets != null && rets.size() > 0) {
			List<BaseAction> actions = rets.get(0).getActions();
			if (actions != null && actions.size() > 0) {
				BaseAction action = actions.get(0);
				if (action instanceof CalendarBubbleItem) {
					return (CalendarBubbleItem) action;
				}
			}
		}
		return null;
	}

}
