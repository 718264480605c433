/*
 * Extracts flight itinerary fields from SMS text for the BaseSmsParser pipeline, sharing the
 * inherited currentText, extractedFields and result. beforeExtract rewrites currentText: it joins
 * split flight numbers, names and terminals, drops old values from change notices and cuts off
 * trailing boilerplate. extractFields then adds passenger patterns. fixEntries builds the final
 * time fields from intermediate keys ending in "in" and cleans departure and arrival places.
 * removeInvalid empties extractedFields when the combination looks implausible and calls reset
 * once nothing is left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlightSmsParser extends BaseSmsParser {
	// Flight sms categorize subscript
    public static String passengerKey = "乘机人", departureKey = "出发地", arrivalKey = "到达地",
    		departureTimeKey = "起飞时间", arrivalTimeKey = "到达时间",
    		ticketNumberKey = "票号", flightNumberKey = "航班", actualSeatKey = "实际乘坐",
    		boardingTimeKey = "登机时间", boardingGateKey = "登机口", eTicketKey="电子登机牌",
    		airlineKey = "航空公司", totalPriceKey = "总价", serviceFeeKey = "手续费",
    		refundKey = "退款", delayKey="延误", orderNumberKey="订单号", originalTimeKey="原定时间",
    		seatNumberKey="座位号", buyerKey="购票人", closeTimeKey="关舱时间";
    public FlightSmsParser(String name) {
        super(name);
        // Each comma-separated entry of type is also added to excludedValues.
        type = "10086,10010,10000";
        // The constructor's name argument goes to super, but this.name is then overwritten with
        // this comma-joined sender list, and each entry becomes a keyword.
        this.name = "去哪儿网,携程网,南航,阿里旅行·去啊,东方航空,同程旅游,XC,深圳航空,中国民航信息," +
                "飞狐商旅网,携程,海南航空,山东航空,中国国航,海航,中国邮政,酷讯网,阿里旅行,春秋航空,航班管家,深圳航空旗舰店," +
                "海南航空旗舰店,航班选座提醒,南方航空旗舰店,航旅纵横,四川航空,途牛旅游网,航空订票信息,12580机票,四川航空旗舰店,厦航," +
                "航旅通知,号码百事通,航旅天空,飞常准,阿里旅行去啊,差旅通,东方航空旗舰店,航班变更提示,芒果网,中国联航,祥鹏航空,同程网,HNAS,年盈航空,航班取消通知,吉祥航空," +
                "飞航,同程,商旅网,航空温馨提醒,山东航空旗舰店,资中蓝天,新纪元商旅,河北航空,金色世纪,华联航空,八个六,中山航服," +
                "腾邦国际,柒个贰旅行网,九元航空旗舰店,天津航空旗舰店,云端商务,艺龙,机票信息,天猫,祥鹏航空旗舰店,西部航空,新城票务,淘宝旅行,特航航空,龙翔航空," +
                "最惠航空,杭州萧山国际机场,国翔航服,昆明航空,民航总局,机场售票处,同邦国际,康乐航服,旅游机票,武汉龙翔,万顺通,慧通商旅,腾辉华胜," +
                "美天航空,讯奇连城,航旅,人和航空,商旅管家,中国民航在线,票务中心,易行商旅,首都航空旗舰店,客服部,三和航空,9588旅行网,华夏航空,恒运商旅,阳光机票,家翼宝,一九易," +
                "行游网,商旅服务,天航950710,虹梅航空,太原龙之舟航服,神州航空,九元航空,首都航空,EL,淘宝网,淘宝旅行,Qunar,Ctrip,去哪儿,南方航空,厦门航空,天津航空" +
                ",中国国际航空同程旅游网,途牛,艺龙旅行,艺龙出行,金鹿公务航空,港龙航空,114差旅通,艺龙旅行网,CTRIP,el,国航,东航,上航,上海航空,中国民航";
        Collections.addAll(keywords, this.name.split(","));
        Collections.addAll(excludedValues, type.split(","));
        // Kept for the base class as excludePattern; it matches phrases about lounges, mileage,
        // insurance, car and pickup services, expiry notices and other non-itinerary topics.
        excludePattern = "休息室预[定订]成功|贵宾休息室|飞行里程|里程(?:入账)|保单号|[送接]机服务|中转|卡号|明珠卡|(?:已经|即将)到期|往返机票|执行本次飞行|俱乐部|贵宾厅|前序航班|执行本次航班|汇款账号|领队|短信可查询|恭喜您!|(?:尊敬的|贵宾)会员|直接输入|无法查询|可免费携带|用车(?:服务|订单|时间)|物流|知会短信|提货|改用|商品|汽车总?站|管理部|租车公司|值班|通行码|工卡站|\\[.+?\\](?:通知|ZN|乘务员):|气象预警|相关单位|入住|负责人|宠物|不限流量|移动WIFI|取消选座";
    }

    // Drops the second leg when both legs have the same departure and arrival
    private void matchesExcludePattern() {
        // Acts only when there are exactly two departures and two arrivals. For example,
        // departures [A, A] with arrivals [B, B] keep one leg each. Any other counts are left for
        // removeInvalid, which discards two or more of either.
        if (extractedFields.containsKey(departureKey) && extractedFields.containsKey(arrivalKey) &&
                getFieldValues(departureKey).size() == getFieldValues(arrivalKey).size() &&
                getFieldValues(arrivalKey).size() == 2) {
            List<String> departure = getFieldValues(departureKey);
            List<String> arrive = getFieldValues(arrivalKey);
            // Equal legs mean one route repeated; removing index 1 keeps the first leg.
            if (sameRoute(departure.get(0),arrive.get(0), departure.get(1), arrive.get(1))) {
                departure.remove(1);
                arrive.remove(1);
            }
        }
    }

    /**
     * Cleans the departure or arrival items. A whole "city-city" item empties all extractedFields. A
     * person name written before a city is moved to the passengers. Items keep only the place
     * part. A key left with no items is removed, so later containsKey checks treat it as absent.
     */
    private void isListed(String key) {
        if (extractedFields.containsKey(key)) {
            List<String> list = extractedFields.get(key).getItems();
            List<String> result = new ArrayList<>();
            for (String item: list) {
                // An item that is itself a route, such as two Chinese place names joined by a
                // hyphen, abandons the whole message instead of guessing which end belongs here.
                if (Pattern.compile("[\\u4E00-\\u9FFF]{2,}.*-[\\u4E00-\\u9FFF]{2,}.*").matcher(item).matches()) {
                    extractedFields.clear();
                    return;
                }
                String port = "";
                item = item.replaceAll("[\\[\\]]", "");
                // Finds the city names contained in the item; they decide where a leading name
                // ends.
                List<String> extractor = DataStore.readModelList(item, DataStore.flightCityModel);
                // With two hits where the first contains the second, the shorter one is a repeat
                // inside the longer; dropping it lets the last hit be the real end of the prefix.
                if (extractor.size() == 2 && extractor.get(0).contains(extractor.get(1))) {
                    extractor.remove(1);
                }
                if (extractor.size() > 0 && !item.startsWith(extractor.get(0))) {
                    // Removes everything from the last city onward. For a two-character name
                    // followed by 上海, name becomes those two characters.
                    String name = item.replaceAll("(?:" + extractor.get(extractor.size() - 1) + ").*$", "");
                    if (isPersonName(name) && !isNoise(name)) {
                        blankOut(name);
                    }
                    // A province prefix stays, because it is part of the place rather than a
                    // person.
                    if (!isProvince(name)) {
                        item = item.replace(name, "");
                    }
                }
                // An item recognised both by name lookup and by the extractor is kept as it is.
                // This and the next branch exclude each other, so an item is added at most once,
                // and an item with no name match is dropped.
                if (bothNonZero(matchesKeyword(item), parseExtractor(item), item)) {
                    result.add(item);
                }
                if (matchesKeyword(item) != 0 && parseExtractor(item) == 0) {
                    // Requires text after an airport or terminal marker. The greedy prefix then
                    // keeps everything up to the last marker plus an optional ")": 上海浦东机场)到达
                    // becomes 上海浦东机场), and the lone ")" is then stripped.
                    if (item.matches(".+(航站楼|(?<![A-Z])(?:T[1234][ABFLMIE]?|[1234][ABFLMIE])(?![A-Z])|机场).+")) {
                        Matcher matcher = Pattern.compile("^.+(?:航站楼|(?<![A-Z])(?:T[1234][ABEFLMI]?|[1234]?[ABFLMEI]楼?)(?![A-Z])|机场)\\)?").matcher(item);
                        if (matcher.find()) {
                            item = matcher.group();
                            if (!Pattern.compile("\\(.+\\)").matcher(item).find()) {
                                item = item.replaceAll("[\\(\\)]", "");
                            }
                        }
                    } else {
                        // An airport hit is preferred over the first city; the greedy ".*(port)"
                        // then reduces the item to that name alone.
                        List<String> keywords = DataStore.readModelList(item, DataStore.flightAirportModel);
                        if (keywords.size() > 0) {
                            port = keywords.get(0);
                        } else if (extractor.size() > 0) {
                            port = extractor.get(0);
                        }
                        // When neither an airport nor a city is found, port stays empty and the
                        // item is kept as it is.
                        Matcher matcher = Pattern.compile(".*(" + port + ")").matcher(item);
                        if (!port.isEmpty() && matcher.find()) {
                            item = matcher.group(1);
                        }
                    }
                    result.add(item);
                }
            }
            if (result.size() > 0) {
                extractedFields.get(key).setItems(result);
            } else {
                extractedFields.remove(key);
            }
        }
    }

    /**
     * Classifies text by name lookup: 1 for a province, 2 for an airport, 3 for a city, 0 for
     * none. Province wins over airport, which wins over city. Callers only test for zero.
     */
    private int matchesKeyword(String text) {
        List<String> airport = DataStore.readModelListByName(text, DataStore.flightAirportModel);
        List<String> city = DataStore.readModelListByName(text, DataStore.flightCityModel);
        if (isInProvince(text)) {
            return 1;
        }
        if (airport.size() > 0) {
            return 2;
        }
        if (city.size() > 0) {
            return 3;
        }
        return 0;
    }

    private int parseExtractor(String text) {
        // Text ending in 航站楼, 机场 or a terminal code such as T2, T3A or 2B, optionally followed by
        // ")", counts as a place without any model lookup.
        if (Pattern.compile(".+(?:航站楼|机场|(?<![A-Z])(?:T[1234][ABEFLMI]?|[1234]?[ABEFLMI]楼?)(?![A-Z]))\\)?$").matcher(text).matches()) {
            return 1;
        }
        // Parentheses are removed only for the model lookups, so a bracketed airport or city is
        // still found.
        text = text.replaceAll("[\\(\\)]", "");
        List<String> airport = DataStore.readModelList(text, DataStore.flightAirportModel);
        List<String> city = DataStore.readModelList(text, DataStore.flightCityModel);
        if (airport.size() > 0) {
            return 2;
        }
        if (city.size() > 0) {
            return 3;
        }
        return 0;
    }

    /**
     * Appends a person name found before a city to the passenger items, creating the entry with a
     * LinkedList when no passenger was extracted yet. It re-checks isPersonName, so callers need
     * not.
     */
    private void blankOut(String name) {
        if (isPersonName(name)) {
            if (extractedFields.containsKey(FlightSmsParser.passengerKey)) {
                extractedFields.get(FlightSmsParser.passengerKey).getItems().add(name);
            } else {
                List<String> values = new LinkedList<>();
                values.add(name);
                extractedFields.put(FlightSmsParser.passengerKey, new ShowOptions(FlightSmsParser.passengerKey, values));
            }
        }
    }

    @Override
    public void beforeExtract() {
        // The base preparation runs first; every rewrite below works on its output.
        super.beforeExtract();
        currentText = currentText.replaceAll("回复[0-9A-Z]+", "");
        // Finds a single Chinese character at the text start or after a non-Chinese character,
        // followed by a space or slash.
        Matcher matcher = Pattern.compile("(?<=(?:[^\\u4E00-\\u9FFF]|^))([\\u4E00-\\u9FFF])[ /]").matcher(currentText);
        // Scanning stops at the first such character that is not in personNames. The matcher keeps
        // reading the text as it was before these replacements. Each hit removes the separator
        // after every occurrence of that character, so a surname and given name split by a space
        // become one token.
        while (matcher.find() && DataStore.personNames.contains(matcher.group(1))) {
        	if (DataStore.personNames.contains(matcher.group(1))) {
        		currentText = currentText.replaceAll("(?<=" + matcher.group(1) + ")[ /]", "");
        	}
        }
        // Joins a two-letter code to its 3–4 digit number, for example XY 123 to XY123. The
        // lookbehind needs a non-capital character before the code, so a code at the very start is
        // left as it is.
        currentText = currentText.replaceAll("(?<=[^A-Z][A-Z]{2}) (?=[0-9]{3,4})", "");
        // In change notices the old route, flight, number or time is blanked, so the later field
        // patterns capture only the new values.
        currentText = currentText.replaceAll("[\\u4E00-\\u9FFF]+-[\\u4E00-\\u9FFF]+(?=的航班,变更为)", " ");
        currentText = currentText.replaceAll("(?:[A-Z0-9]+,航班(?:因故)?取消)(?=,为您调整至)", "");
        currentText = currentText.replaceAll("原订[A-Z0-9][A-Z][0-9A-Z]{3,5}[,\\.]", " ");
        currentText = currentText.replaceAll("[A-Z0-9]+(更改为)", "$1");
        currentText = currentText.replaceAll("(?<=航班)由.{2,5}(?=的起飞时间)", " ");
        // Terminal spellings are normalised before matching, for example T2-A to T2A and (T2) to
        // "T2 ".
        currentText = currentText.replaceAll("(?<=T[1-4])-(?=[AB])", "");
        currentText = currentText.replaceAll("(?<=机场)-(?=航站楼)", "");
        currentText = currentText.replaceAll("(?<=机场) (?=[T][1234]|[ML] )", "");
        currentText = currentText.replaceAll("\\(([TABLM][1234]?)\\)", "$1 ");
        currentText = currentText.replaceAll("\\((.{0,2})\\)(机场)", "$1$2");
        // Joins two-part foreign airport names that are split by any single character.
        currentText = currentText.replaceAll("(斯福德|查尔斯|夏尔|尼诺伊).(史密斯|戴高乐|阿奎诺)", "$1$2");
        // When a full airline name is present, short forms such as 东航, not followed by 空 or 班, are
        // blanked, along with 国航 and 联航 unless preceded by 国. The full name is then the only
        // airline mention left.
        if (Pattern.compile("(?:四川|祥鹏|春秋|九元|奥凯|大新华|南方|瑞丽|东海|成都|上海|福州|" +
                "华夏|长龙|天津|北部湾|吉祥|海南|首都|幸福|昆明|厦门|东方|河北|重庆|西部|青岛|山东" +
                "|西藏|乌鲁木齐|英安|深圳)航空|中国国航|中国联航").matcher(currentText).find()) {
            currentText = currentText.replaceAll("(?:海|厦|南|东|山|成|成都|川|深|吉祥|乌)航(?![空班])", " ").replaceAll("(?<!国)[国联]航", " ");
        }
        // Four digits before 起飞 or 到达 become a clock time, for example 0830起飞 to 08:30起飞. The next
        // rule does the same after 起飞时间 when a comma or period follows.
        currentText = currentText.replaceAll("(?<![0-9])([0-2][0-9])([0-6][0-9])(?=起飞|到达)", "$1:$2");
        currentText = currentText.replaceAll("(?<![0-9])(?<=起飞时间为?)([0-2][0-9])([0-6][0-9])(?=[,.])", "$1:$2");
        currentText = currentText.replaceAll("您好|感谢|今天|想飞就飞|翼飞天下", " ");
        // Rules with (?s) let ".*" cross line breaks, so everything from a request, refund or
        // notice phrase to the end of the message is dropped. Later rules and the extraction see
        // only the text before it.
        currentText = currentText.replaceAll("(?s)请(?:您)?(?:确认|于|将|按时|仔细|[持到]|随时|联系|关注|与客服|立即拨打|下载|安排好|耐心|回复).+$", "");
        currentText = currentText.replaceAll("(?s)[票退]款(?:将在|于|大约|到账).*$", "");
        currentText = currentText.replaceAll("(?s)已于.*?前退款.*$", "");
        currentText = currentText.replaceAll("(?:第.航段|第.程|单程电子客票|核对|\\[单程\\]|银行:[0-9]+|户名:[\\u4E00-\\u9FFF]+)", " ");
        currentText = currentText.replaceAll("(?s)(?:详情|(?:您[还]?|我们)可以|如需了解|退改签|支付后|您可联系|邀请您|我们为您).*$", "");
        currentText = currentText.replaceAll("(?s)(?:现[0-9]+元).*$", "");
        currentText = currentText.replaceAll("请(?:您)?在[^,.]*?(?=前)", "");
        currentText = currentText.replaceAll("(?s)(?:已于.*前|如.*仍未到账).*$", "");
        currentText = currentText.replaceAll("(?s)(?<=有效期[至:]).*$", "");
        currentText = currentText.replaceAll("(?:时限|柜台)\\(?[0-9 :\\-]+\\)?", "");
        currentText = currentText.replaceAll("(?s)(乘坐的是).*$", "");
        // Only the first four-digit value followed by 分 is located; every identical occurrence is
        // then rewritten, for example 1530分 to 15:30分.
        matcher = Pattern.compile("[012][0-9][0-6][0-9]分").matcher(currentText);
        if (matcher.find()) {
            String result = matcher.group();
            StringBuilder sb = new StringBuilder(result);
            currentText = currentText.replaceAll(result, sb.insert(2, ":").toString());
        }
        // Removes advice text up to the first boarding, security or check-in word, or punctuation
        // mark, and keeps that word after a space.
        currentText = currentText.replaceAll("(?:建议|请(?:您)?(?:至少)?提前).*?([乘登]机|安检|值机|[!,.])(?:手续)?", " $1");
        currentText = currentText.replaceAll("(?s)(?:咨询|推出|严禁).*$", "");
        currentText = currentText.replaceAll("(?s)(?:[\\. !,\\]]|^)(?:友情|重要|温馨|特别)(?:提示|提醒).*$", "");
        currentText = currentText.replaceAll("(?s)(?:欢迎关注|为保障).*$", "");
        // Codes after 编号, 编码 or 优惠码 are removed unless 订单 comes before them, so order numbers
        // survive.
        currentText = currentText.replaceAll("(?<!订单)(?:编[号码]|优惠码)(?:[:为是])?[A-Za-z0-9]+", "");
        currentText = currentText.replaceAll("(?<=您将乘坐)[0-9]+日", " ");
        currentText = currentText.replaceAll("(?<=由)[^A-Z0-9]+(?=更?改为.*)", " ");
        currentText = currentText.replaceAll("(?s)(?:如有需要|请提前通过|如遇航班变更或取消|收到|深表歉意|如您|您如|如该?航班|如未及时).*$", "");
        currentText = currentText.replaceAll("(?s)(?:若您|若收到|您可在).*$", "");
        currentText = currentText.replaceAll("(?<![\\u4E00-\\u9FFF])如[\\u4E00-\\u9FFF]+", "");
        currentText = currentText.replaceAll("(?s)发送人.*$", "");
        currentText = currentText.replaceAll("(?<![A-Z])[0-9]{4}航班的座位", " ");
        currentText = currentText.replaceAll("(?s)(?:近期|天气:|祝.*旅途愉快|成行后|本票价|出票成功后|[0-9]+度|暑期|庆祝|预?祝您|星期[一二三四五六日天]|当地天气).*$", "");
        currentText = currentText.replaceAll("工作时间[0-9:\\-]+", "");
        currentText = currentText.replaceAll("[1-9]\\-[1-9]+个工作日", "");
        currentText = currentText.replaceAll("(?s)(?:取票|打印)?地址.*$", "");
        currentText = currentText.replaceAll("(?s)联系电话.*$", "");
        currentText = currentText.replaceAll("白金卡", "");
        // Replacing 的 must come last, because several rules above match text that contains 的.
        currentText = currentText.replaceAll("[的]", " ");
    }

    @Override
    public void fixEntries() {
        // Dates and times are read from intermediate keys ending in "in", filled by the earlier
        // extraction steps.
        super.fixEntries();
        List<String> departDates = getFieldValues("起飞日期in");
        List<String> arriveDates = getFieldValues("到达日期in");
        List<String> departTimes = getFieldValues("起飞时间in");
        List<String> arriveTimes = getFieldValues("到达时间in");
        // Only position 0 of the arrival and adjusted lists is used.
        Integer index = 0;
        // The arrival time is the first arrival date joined with the first arrival time.
        if (anyListNonEmpty(new List[]{arriveDates, arriveTimes})) {
            extractedFields.put("到达时间", new ShowOptions("到达时间",
                    nonNullList(new String[]{
                            joinNonNull(new String[]{
                                    getItemAt(arriveDates, index),
                                    getItemAt(arriveTimes, index)
                            })
                    })
            ));
        }
        // An adjusted date or time means a changed flight. The original departure becomes
        // originalTimeKey, and departureTimeKey holds the adjusted values.
        if (extractedFields.containsKey("调整时间in") || extractedFields.containsKey("调整日期in")) {
            if (anyListNonEmpty(departDates, departTimes)) {
                extractedFields.put(originalTimeKey, new ShowOptions(originalTimeKey,
                        nonNullList(new String[]{joinNonNull(new String[]{
                                        getItemAt(departDates, index),
                                        getItemAt(departTimes, index)
                                })
                        })
                ));
            }
            // Without an adjusted date, the departure date is reused as the adjusted date, and
            // "SDate" is dropped.
            if (extractedFields.containsKey("起飞日期in") && !extractedFields.containsKey("调整日期in")) {
                extractedFields.put("调整日期in", new ShowOptions("调整日期in", getFieldValues("起飞日期in")));
                extractedFields.remove("SDate");
            }
            if (extractedFields.containsKey("调整时间in")) {
                extractedFields.put(departureTimeKey,
                        new ShowOptions(departureTimeKey,
                                nonNullList(new String[]{joinNonNull(new String[]{
                                        getItemAt(getFieldValues("调整日期in"), index),
                                        getItemAt(getFieldValues("调整时间in"), index)
                                })})
                        )
                );
            } else {
                // Only the date was adjusted here, so the original departure time is paired with
                // it.
                extractedFields.put(departureTimeKey,
                        new ShowOptions(departureTimeKey,
                                nonNullList(new String[]{joinNonNull(new String[]{
                                        getItemAt(getFieldValues("调整日期in"), index),
                                        getItemAt(getFieldValues("起飞时间in"), index)
                                })})
                        )
                );
            }
        } else {
            if (anyListNonEmpty(departDates, departTimes)) {
            	List<String> list = new LinkedList<>(); 
            	// Pairs dates and times by position up to the longer list; one date and two times
            	// give two entries. removeInvalid clears all fields when this list has two or more
            	// entries.
            	for (int i = 0; i < IntegerMath.max(departDates != null? departDates.size() : 0, departTimes != null? departTimes.size() : 0, index).intValue(); i++) {
            		list.add(joinNonNull(new String[]{getItemAt(departDates, i), getItemAt(departTimes, i)}));
            	}
            	extractedFields.put(departureTimeKey, new ShowOptions(departureTimeKey, list));
            }
        }
        // Both cleanups run before the same-route check, so the legs are compared by their cleaned
        // names; either may empty all extractedFields.
        isListed(departureKey);
        isListed(arrivalKey);
        matchesExcludePattern();
        if (extractedFields.containsKey(airlineKey)) {
        	// Only the first airline is kept, copied into a new list.
        	extractedFields.get(airlineKey).setItems(new ArrayList<>(getFieldValues(airlineKey).subList(0, 1)));
        }
    }

    @Override
    public void removeInvalid() {
        // The base checks run first; each rule below may empty extractedFields, and the later
        // rules then see the reduced map.
        super.removeInvalid();
        // A route with nothing else is not enough to keep the message.
        if (extractedFields.size() == 2 && extractedFields.containsKey(departureKey) && extractedFields.containsKey((arrivalKey))) {
            extractedFields.clear();
        }
        // Two or more departures or arrivals that survived the same-route merge in fixEntries mean
        // a multi-leg message, which is discarded.
        if (extractedFields.size() > 1 && ((extractedFields.containsKey(departureKey) && extractedFields.get(departureKey).getItems().size() >= 2) ||
                (extractedFields.containsKey(arrivalKey) && extractedFields.get(arrivalKey).getItems().size() >= 2))) {
            extractedFields.clear();
        }
        if (extractedFields.containsKey(departureTimeKey) && extractedFields.get(departureTimeKey).getItems().size() >= 2) {
            extractedFields.clear();
        }
        // Only the first buyer item is checked.
        if (extractedFields.containsKey(buyerKey) && !isPersonName(extractedFields.get(buyerKey).getItems().get(0))) {
            extractedFields.remove(buyerKey);
        }
        String[] keys = new String[]{
                flightNumberKey, passengerKey, airlineKey, departureKey, ticketNumberKey,
                orderNumberKey, "延迟", departureTimeKey, totalPriceKey
        };
        // A single remaining field from this list is not enough evidence of a flight message.
        if (extractedFields.size() == 1) {
            for (String key : keys) {
                if (extractedFields.containsKey(key)) {
                    extractedFields.clear();
                    break;
                }
            }
        }
        if (extractedFields.containsKey(flightNumberKey) && extractedFields.get(flightNumberKey).getItems().size() >= 2) {
        	// For adjustment and delay notices the first flight number is taken to be the old one
        	// and dropped; other subcategories with several flight numbers are discarded.
        	if (result.getSubCategory().equals("航班调整") || result.getSubCategory().equals("航班延误")) {
        		extractedFields.get(flightNumberKey).getItems().remove(0);
        	} else {
        		extractedFields.clear();
        	}
        }
        // An airline paired with just one of these fields is also discarded.
        if (extractedFields.size() == 2 && extractedFields.containsKey(airlineKey)) {
        	boolean passenger = extractedFields.containsKey(passengerKey);
        	boolean ticketNumber = extractedFields.containsKey(ticketNumberKey);
        	boolean departureTime = extractedFields.containsKey(departureTimeKey);
        	boolean flightNumber = extractedFields.containsKey(flightNumberKey);
        	boolean departure = extractedFields.containsKey(departureKey);
        	boolean arrival = extractedFields.containsKey(arrivalKey);
        	if (passenger || ticketNumber || departureTime || flightNumber || departure || arrival) {
        		extractedFields.clear();
        	}
        }
        if (extractedFields.size() == 0) {
            reset();
        }
    }

    /**
     * Legs match only when both ends are exactly equal strings.
     */
    private boolean sameRoute(String departure, String arrive, String departure2, String arrive2) {
        return departure.equals(departure2) && arrive.equals(arrive2);
    }

    @Override
    public void extractFields(ServerConfig serverConfig) {
        super.extractFields(serverConfig);
        // Runs after super.extractFields, so the base extraction still saw these tags, 您 and the
        // numbers with their units, which are blanked here.
        currentText = currentText.replaceAll("CHD|(?<![A-Z])INF(?![A-Z])|YZ|yz|CTRIP|SKY PRIORITY|您|[0-9]+(?:元|公里|公斤|张|斤|折)?(?:优惠券)?"," ");
        // Passenger patterns, in order: a name after 尊敬 and a space (尊敬的 after 的 became a space),
        // a Latin SURNAME/GIVEN form with up to two more parts, a run of seven or more capitals,
        // and a name after a passenger label, ended by 客票 or punctuation.
        addEntry(passengerKey, new String[]{
        	"尊敬 ([\\u4E00-\\u9FFFA-Z]{2,}?)等?旅客[^\\u4E00-\\u9FFF]",
        	"(?<![A-Zz0-9])([A-Za-z]{2,}/[A-Z]{2,}(?: [A-Z\\-]{2,})?(?: [A-Z\\-]{2,})?)(?![A-Za-z0-9])",
        	"(?<![A-Za-z0-9])([A-Z]{7,})(?![A-Z0-9])",
        	"(?:[旅乘]客|[乘登][机车]人)(?:姓名|票号为|[为:])(?:[为:])?((?:[\\u4E00-\\u9FFFA-Z]{2,8}|[A-Za-z/]{2,}))(?:客票|[., ;:'\"/!])"});
    }

    /**
     * True only when both match codes are nonzero.
     */
    private boolean bothNonZero(int port, int zero, String item) {
        return (port != 0 && zero != 0);
    }
}
