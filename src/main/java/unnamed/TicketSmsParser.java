/*
 * Parses cinema ticket text messages on top of BaseSmsParser. The constructor loads exclusions and
 * platform keywords, and beforeExtract rewrites currentText with ordered regex replacements so
 * brackets, hall numbers and seat lists take one plain form. extractFields pulls the film name out
 * of the text before the base extraction and stores it back as 电影名 afterwards. fixEntries merges
 * phone, order and code values into 取票凭证 and date parts into 观影时间, then runs field checks that
 * call reset() on failure. removeInvalid also resets when two or fewer fields remain or a first
 * value contains only one of ( and ).
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketSmsParser extends BaseSmsParser {
	
	public TicketSmsParser(String currentText) {
		super(currentText);
		// Three values split from one comma-separated string go into the inherited excludedValues
		// collection.
		Collections.addAll(excludedValues, "10086,10010,10000".split(","));
		excludePattern = "抵用券|预售券|代金卷|抵值券|通兑票|退款|出票失败|无法接待美团用户|ATMOS影厅|CGV星聚汇重庆新牌坊|预售票已生效|科学中心|卖座网[23]D票已生效|购买.*的订单|团购|有效期";
		name = "格瓦拉,猫眼电影,时光网,百度,大众点评,网票网,淘宝网,腾讯科技,大麦网,美团网,淘宝电影,卖座网,星美电影,院线通,万达电影,蜘蛛网,抠电影,哈票网,百度糯米电影,淘票票";
		// name keeps the whole comma list, while keywords receives each platform name as its own
		// entry.
		String[] cinemaNameArray = name.split(",");
		Collections.addAll(keywords, cinemaNameArray);
	}
	
	/** 电影院字段不少于35字时判为无效 */
	private void extractBracketTags() {
		// Only the first 电影院 value is measured; a missing or empty field leaves the result
		// untouched.
		List<String> cinemaValue = this.getFieldValues("电影院");
		if (extractedFields.containsKey("电影院") && cinemaValue != null && cinemaValue.size() > 0) {
			if (cinemaValue.get(0).length() >= 35) {
				reset();
			}
		}
		
	}

	/** 取票处 须不超过20字，且包含： [前柜]台, 取票机, 自助机, 窗口, 终端机, 会员入口<br>
	 * 或者： [影剧][都院城]  */
	private void isRelevant() {
		List<String> pickupPlace = this.getFieldValues("取票处");
		if (extractedFields.containsKey("取票处") && pickupPlace != null && pickupPlace.size() > 0) {
			// 自助机? and 终端机? also accept 自助 and 终端 alone; e.g. 影院售票窗口 passes through 窗口, while a
			// value with none of the listed words triggers reset().
			String relevantPattern = "([前柜]台|取票机|自助机?|窗口|终端机?|会员入口|[影剧][都院城])";
			if (pickupPlace.get(0).length() > 20) {
				reset();
			} else {
				Matcher keywordMatch = Pattern.compile(relevantPattern).matcher(pickupPlace.get(0));
				if (!keywordMatch.find()) {
					reset();
				}
			}
		}
	}
	
	private void findSubCategory() {
		// Two or more film names drop only the 电影名 field; unlike the other checks this does not
		// reset the whole result.
		if (extractedFields.containsKey("电影名") && this.getFieldValues("电影名").size() >= 2) {
			extractedFields.remove("电影名");
		}
	}
	
	/** 影院地址 须不超过40字，且包含[街区路道]后接至少两个字 */
	private void checkAddressFormat() {
		List<String> address = this.getFieldValues("影院地址");
		if (extractedFields.containsKey("影院地址") && address != null && address.size() > 0) {
			// The optional [楼层区号] tail never changes whether find() succeeds; e.g. 解放路88号 passes
			// as 路 plus 88号, while a value with no 街区路道 character followed by two more characters
			// triggers reset().
			String addressPattern = "([街区路道][^,\\.]{2,}(?:[楼层区号])?)";
			if (address.get(0).length() > 40) {
				reset();
			} else {
				Matcher addressMatch = Pattern.compile(addressPattern).matcher(address.get(0));
				if (!addressMatch.find()) {
					reset();
				}
			}
		}
	}
	
	@Override
	public void beforeExtract() {
		// Must run before the next line, which would strip only the brackets and leave
		// 影院自助取票专区格瓦拉取票机 instead of the shorter 影院格瓦拉取票机.
		currentText = currentText.replaceAll("(影院自助取票专区\\[格瓦拉取票机\\])", "影院格瓦拉取票机");
		currentText = currentText.replaceAll("(\\[格瓦拉取票机\\])", "格瓦拉取票机");
		currentText = currentText.replaceAll("(\\[影院售票窗口\\])", "影院售票窗口");
		// 联和院线取票机
		currentText = currentText.replaceAll("(\\[联和院线取票机\\])", "联和院线取票机");
		// 自助取票机
		currentText = currentText.replaceAll("(\\[自助取票机\\])", "自助取票机");
		// Drops angle brackets around a place in a pickup sentence, e.g. 到影院<A>取票 becomes 到影院A取票,
		// with groups 到影院, A and 取票.
		currentText = currentText.replaceAll("((?:影院|到|至)(?:内|现场)?(?:用)?.*)<(.*)>(.*(?:进行|兑换|自助)?取票)", "$1$2$3");
		// Unwraps bracketed text of two or more characters without comma or dot that directly
		// precedes 取票, e.g. [会员机]取票 becomes 会员机取票.
		currentText = currentText.replaceAll("\\[([^,\\.]{2,})\\](取票)", "$1$2");
		currentText = currentText.replaceAll("(或凭.*取票)", "");
		// Removes the literal text null anywhere in the message.
		currentText = currentText.replaceAll("(null)", "");

		currentText = currentText.replaceAll("(影院:)", "");
		currentText = currentText.replaceAll("(影院会员取票机]取票)", "影院会员取票机取票");
		currentText = currentText.replaceAll("(\\[星美自助取票机\\])", "星美自助取票机");
		currentText = currentText.replaceAll("(\"金逸影城\")", "金逸影城");
		currentText = currentText.replaceAll("\\((星美国际影城[- ].*店)\\)", "$1");
		currentText = currentText.replaceAll("\\((巨幕厅)\\)", "$1");
		currentText = currentText.replaceAll("(打印电影票进场观看)", "取票");
		currentText = currentText.replaceAll("(IMAXIMAX)", "IMAX");
		currentText = currentText.replaceAll("(如无法取票[^,\\.]+)", "");
		// Keeps a hall name and discards the branch name ending in 店 that follows it, e.g.
		// 3号厅中心广场店 becomes 3号厅.
		currentText = currentText.replaceAll("([0-9A-Za-z一二三四五六七八九十]{1,4}(?: )?(?:号)?(?:影)?厅(?:\\(.*?\\))?)([^,\\.]{2,}店)", "$1");
		currentText = currentText.replaceAll("(请及时前往影院取票)", "");
		currentText = currentText.replaceAll("(收到本信息[0-6]?[0-9]分钟后方可取票)", "");
		currentText = currentText.replaceAll("(如遇机器故障.*[到至].*取票)", "");
		// 取票码[0000]
		currentText = currentText.replaceAll("(取票码)\\[([0-9A-Za-z]{4,})\\]", "$1$2");
		currentText = currentText.replaceAll("(如遇取票机故障,可凭.*至.*取票)", "");
		currentText = currentText.replaceAll("(如遇取票故障咨询影院值班经理)", "");
		// 国庆假期场景
		currentText = currentText.replaceAll("(国庆假期影院现场火爆)", "");
		currentText = currentText.replaceAll("(建议您至少提前[1一]小时到店取票)", "");
		
		currentText = currentText.replaceAll("(观影高峰建议提前[一1]小时取票)", "");
		currentText = currentText.replaceAll("(\\(数字\\))", "");
		currentText = currentText.replaceAll("(请携带暗语\"我爱QQ阅读\".*)", "");
		currentText = currentText.replaceAll("(预告.*上映)", "");
		currentText = currentText.replaceAll("(凭码.*进入指定兑换页面[^,\\\\.]+)", "");
		currentText = currentText.replaceAll("(1厅不对号入座.*\\.)", "");
		currentText = currentText.replaceAll("(\\(字母大写\\))", "");
		currentText = currentText.replaceAll("(或凭[^, \\\\.]+[至到].*取票)", "");
		currentText = currentText.replaceAll("(或者凭[^, \\\\.]+[至到].*取票)", "");
		currentText = currentText.replaceAll("(如遇故障.*[到至].*取票)", "");
		// 凭票到请至影院前台
		currentText = currentText.replaceAll("(到请至)", "到");
		// (A,B) becomes (A B); with more commas only the last one in the pair is replaced, since
		// the greedy [^()]* takes the earlier ones into the first group.
		currentText = currentText.replaceAll("\\(([^()]*),([^()]*)\\)", "\\($1 $2\\)");
		
		currentText = currentText.replaceAll("(序列号)\\(([0-9]+)\\)", "$1$2");
		currentText = currentText.replaceAll("(验证码)\\(([0-9]+)\\)", "$1$2");
		// Separates a pickup code from following text that ends in 影院, e.g. 取票码:AB12东城影院 becomes
		// 取票码:AB12 东城影院.
		currentText = currentText.replaceAll("(取票码[,: ][0-9A-Za-z]+)(.*影院)", "$1 $2");
		currentText = currentText.replaceAll("(影城[0-9A-Za-z]{1,2}楼)([0-9A-Za-z]{1,3}号厅)", "$1 $2");
		currentText = currentText.replaceAll("(院线通厅)", ",$1");
		// Drops an order number standing directly before 影院地址, leaving a comma in its place.
		currentText = currentText.replaceAll("(订单号[0-9]+)[, ](影院地址)", ",$2");
		currentText = currentText.replaceAll("(序列号[0-9]+)[, ](影院地址)", ",$2");
		currentText = currentText.replaceAll("([座号][, ])(订单号[0-9]{5,8})", ",$1");
		currentText = currentText.replaceAll("([座号][, ])(序列号[0-9]{5,8})", ",$1");
		currentText = currentText.replaceAll("(339电影城)", " $1");
		// This rule and the following ones up to the 4K rule insert 厅 after a hall number that
		// runs into a row, e.g. IMAX,F排10座 becomes IMAX厅F排10座, and 5号,3排 becomes 5号厅3排 by the 号
		// rule.
		currentText = currentText.replaceAll("(IMAX)[, ]?([0-9A-Z]{1,3})排([0-9A-Z]{1,3})座", "$1厅$2排$3座");
		currentText = currentText.replaceAll("([0-9A-Z]{1,3}[ ]+号)[, ]?([0-9A-Z]{1,3}排)", "$1厅$2");
		currentText = currentText.replaceAll("([0-9A-Z]{1,3})[, ]([0-9A-Z]{1,3}排)", "$1厅$2");
		currentText = currentText.replaceAll("([0-9A-Z]{1,3}号)[, ]?([0-9A-Z]{1,3}排)", "$1厅$2");
		currentText = currentText.replaceAll("(VIP2)([A-Z]{1,3}排)", "$1厅$2");
		currentText = currentText.replaceAll("([0-9]{1,3}号4DX)", "$1厅");
		currentText = currentText.replaceAll("([0-9]{1,3}号4K)", "$1厅");
		currentText = currentText.replaceAll("(17\\.5.*影城)", " $1");
		currentText = currentText.replaceAll("\\(([0-9]{1,3})\\)(号厅)", " $1$2");
		// Joins a street number and a following house number with a slash, e.g. 建设路12 3号 becomes
		// 建设路12/3号.
		currentText = currentText.replaceAll("([道街路][0-9]{1,3}) ([0-9]{1,3}号)", "$1/$2");
		currentText = currentText.replaceAll("(祝您观影愉快!)", "");
		// Appends 座 to every row–seat pair. A trailing 座 or 号 is replaced, so no doubled suffix
		// reaches the split rules below.
		currentText = currentText.replaceAll("([0-9A-Z]{1,3})排([0-9A-Z]{1,3})[座号]?", "$1排$2座");
		// 同排多个座位拆分为逐个“X排Y座”
		currentText = currentText.replaceAll("([0-9A-Z]{1,3})排([0-9A-Z]{1,3})[座号][,/]([0-9A-Z]{1,3})[,/]([0-9A-Z]{1,3})[,/]([0-9A-Z]{1,3})[,/]([0-9A-Z]{1,3})[号座]", "$1排$2座,$1排$3座,$1排$4座,$1排$5座,$1排$6座");
		// Four-seat variant of the split above; three- and two-seat variants follow.
		currentText = currentText.replaceAll("([0-9A-Z]{1,3})排([0-9A-Z]{1,3})[座号][,/]([0-9A-Z]{1,3})[,/]([0-9A-Z]{1,3})[,/]([0-9A-Z]{1,3})[号座]", "$1排$2座,$1排$3座,$1排$4座,$1排$5座");
		// e.g. 5排1,2,3号 is first made 5排1座,2,3号 by the 座 rule, then split here into
		// 5排1座,5排2座,5排3座.
		currentText = currentText.replaceAll("([0-9A-Z]{1,3})排([0-9A-Z]{1,3})[座号][,/]([0-9A-Z]{1,3})[,/]([0-9A-Z]{1,3})[号座]", "$1排$2座,$1排$3座,$1排$4座");
		currentText = currentText.replaceAll("([0-9A-Z]{1,3})排([0-9A-Z]{1,3})[座号][, /]([0-9]{1,3})[座号]", "$1排$2座,$1排$3座");
		// 去空格
		currentText = currentText.replaceAll("([A-Za-z0-9]区)[ ]([0-9A-Za-z一二三四五六七八九十]{1,4}(?: )?(?:号)?(?:影)?厅)", "$1$2");
		// 删掉错误字符
		currentText = currentText.replaceAll("座座", "座");
		currentText = currentText.replaceAll("座厅", "座");
	}

	@Override
	public void fixEntries() {
		// The parent extraction must fill extractedFields before these fields are read.
		super.fixEntries();
		
		List<String> orderId = this.getFieldValues("订单号");
		List<String> checkNum = this.getFieldValues("验证码");
		List<String> checkCode = this.getFieldValues("取票码");
		List<String> date = this.getFieldValues("日期");
		List<String> time = this.getFieldValues("时间");
		List<String> week = this.getFieldValues("星期");
		List<String> phone = this.getFieldValues("手机号码");
		List<String> phoneTail = this.getFieldValues("手机尾号");
		List<String> certCode = this.getFieldValues("凭证号");
		// Index 0 throughout, so only the first value of each field feeds the combined fields
		// below.
		Integer viewDateIndex = 0;
		
		// Entered when anyListNonEmpty finds a value among phone, phone tail, order number, pickup
		// code or verification code.
		if (anyListNonEmpty(phone, phoneTail, orderId, checkCode, checkNum)) {
			if (getItemAt(checkCode, viewDateIndex) != null
					&& getItemAt(checkCode, viewDateIndex).length() != 0) {
				// Spaces are removed, then one trailing comma, e.g. AB 12, becomes AB12; it is
				// written back at index 0 before the join below reads it.
				String checkcode = getItemAt(checkCode, viewDateIndex).replaceAll(" ", "");
				if (checkcode.endsWith(",")) {
					checkcode = checkcode.substring(0, checkcode.length() - 1);
				}
				checkCode.set(0, checkcode);
			}
			// The first phone, phone tail, order number, pickup code and verification code go to
			// joinNonNull in that order, and its result, through nonNullList, becomes 取票凭证,
			// replacing any earlier value.
			List<String> certCodeList = nonNullList(new String[]{joinNonNull(getItemAt(phone, viewDateIndex),
					getItemAt(phoneTail, viewDateIndex), getItemAt(orderId, viewDateIndex),
					getItemAt(checkCode, viewDateIndex), getItemAt(checkNum, viewDateIndex))});
			extractedFields.put("取票凭证", new ShowOptions("取票凭证", certCodeList));
		}
		
		if (anyListNonEmpty(date, time, week)) {
			// Same scheme for the viewing time, joined in the order date, weekday, time.
			List<String> viewDate = nonNullList(new String[]{joinNonNull(getItemAt(date, viewDateIndex),
					getItemAt(week, viewDateIndex), getItemAt(time, viewDateIndex))});
			extractedFields.put("观影时间", new ShowOptions("观影时间", viewDate));
		}
		
		// 凭证号 is handled after 取票凭证 is built, so it is appended to it; each check that follows may
		// then call reset().
		addPickupCode(certCode);
		checkAddressFormat();
		findSubCategory();
		isRelevant();
		extractBracketTags();
	}
	
	/**
	 * 字段不超过2个，或任一字段首值括号不成对时，结果无效
	 */
	@Override
	public void removeInvalid() {
		super.removeInvalid();
		if (extractedFields.size() <= 2) {
			reset();
		}
		boolean incomplete = false;
		// Only the first item of each field is read, so every field must hold at least one item.
		// The test is presence, not count: (3D has only ( and sets incomplete, while a)b( has both
		// and passes.
		for (Map.Entry<String, ShowOptions> result : extractedFields.entrySet()) {
			if (!result.getValue().getItems().get(0).contains("(") && !result.getValue().getItems().get(0).contains(")")
					|| result.getValue().getItems().get(0).contains("(") && result.getValue().getItems().get(0).contains(")")) {
				continue;
			} else {
				incomplete = true;
			}
		}
		if (incomplete) {
			reset();
		}
	}

	/**
	 * 提取电影名，并从短信文本中剔除
	 */
	public List<String> matchesExcludePattern() {
		// DataStore.filmNameModel is matched against the current text, and every occurrence of the
		// first name found is replaced by a space.
		List<String> filmName = DataStore.readModelItems(this.currentText, DataStore.filmNameModel);
		if (filmName != null && filmName.size() > 0) {
			this.currentText = this.currentText.replace(filmName.get(0), " ");
		}
		// May be null or empty; extractFields checks both before using it.
		return filmName;
	}
	
	private void addPickupCode(List<String> pickupCode) {
		List<String> pickupCodeList = new LinkedList<String>();
		// A null or empty list, or a null or empty first value, removes any 凭证号 field instead.
		if (pickupCode == null || pickupCode.size() <= 0
				|| (pickupCode.get(0) == null || pickupCode.get(0).length() == 0)) {
			extractedFields.remove("凭证号");
		} else {
			// Spaces are stripped and written back; e.g. existing 取票凭证 items [A1] with 凭证号 88 66
			// become [A1, 8866].
			String orginPickupCode = pickupCode.get(0).replaceAll(" ", "");
			pickupCode.set(0, orginPickupCode);
			pickupCodeList.add(orginPickupCode);
			if (extractedFields.containsKey("取票凭证")) {
				extractedFields.get("取票凭证").getItems().addAll(pickupCodeList);
			} else {
				extractedFields.put("取票凭证", new ShowOptions("取票凭证", pickupCodeList));
			}
		}
	}
	
	@Override
	public void extractFields(ServerConfig serverConfig) {
		// The film name is taken out and blanked in currentText before the base extraction, so
		// that extraction runs on text without it; afterwards it is stored as 电影名, replacing
		// whatever the base put there.
		List<String> filmName = this.matchesExcludePattern();
		super.extractFields(serverConfig);
		if (filmName != null && filmName.size() > 0) {
			extractedFields.put("电影名", new ShowOptions("电影名", filmName));
		}
	}
}
