/*
 * Extracts train-ticket details from SMS text by overriding the stages of BaseSmsParser.
 * beforeExtract trims and normalises currentText, and extractFields adds passenger-name patterns
 * after the base extraction. fixEntries merges raw date, time and seat fields into combined
 * entries, and removeInvalid checks station names and discards results too thin to be a ticket.
 * The stages communicate through the inherited currentText and extractedFields.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrainTicketParser extends BaseSmsParser {
    public static String trainNo = "车次";
    public static String orderNo = "订单号";
    public static String departTime = "发车时间";
    public static String arriveTime = "到达时间";
    public static String seat = "座位";
    public static String fromStation = "出发地";
    public static String toStation = "到达地";
    public static String passenger = "乘车人";
    public static String ticketCount = "票数";
    public static String buyer = "购票人";
    public static String refund = "退款";
    public static String deduction = "扣款";
    public static String totalPrice = "总价";

    /**
     * The sender numbers in type also become excludedValues, and the comma-separated sender names
     * become individual keywords.
     */
    public TrainTicketParser(String source) {
        super(source);
        this.type = "10086,10010,10000";
        this.name = "铁路客服,阿里旅行·去啊,去哪儿网,同程旅游,携程网,铁友网,阿里旅行,铁友,途牛旅游网,阿里旅行去啊,拉卡拉,携程,CTRIP,艺龙,114票务网,火车票达人,赶火车网,火车票TM,铁友旅行网,XC,EL,淘宝网,淘宝旅行,Qunar,火车票网,去哪儿,高铁管家,列车订票热线,同程旅行网,途牛,艺龙旅行,艺龙出行,114差旅通,艺龙旅行网,el,Ctrip";
        this.excludePattern = "占座失败|占不到座|预约抢票|已经开售|汽车票|客运中心|维修|用车(?:服务|订单|时间)|汽车总?站|演出|景区|剧场|监控提醒|有票";
        Collections.addAll(this.keywords, "铁路客服,阿里旅行·去啊,去哪儿网,同程旅游,携程网,铁友网,阿里旅行,铁友,途牛旅游网,阿里旅行去啊,拉卡拉,携程,CTRIP,艺龙,114票务网,火车票达人,赶火车网,火车票TM,铁友旅行网,XC,EL,淘宝网,淘宝旅行,Qunar,火车票网,去哪儿,高铁管家,列车订票热线,同程旅行网,途牛,艺龙旅行,艺龙出行,114差旅通,艺龙旅行网,el,Ctrip".split(","));
        Collections.addAll(this.excludedValues, this.type.split(","));
    }

    /**
     * Replaces the field's values with station names from DataStore's station model. A value with
     * no match resets the parser and returns at once. With two matches the longer wins, and the
     * second on a tie; a value with more than two matches is skipped. The field is removed if no
     * station results.
     */
    private void isListed(String field) {
        if (this.extractedFields.containsKey(field)) {
            Iterator<String> iterator = this.getFieldValues(field).iterator();
            List<String> stations = new LinkedList<>();

            while (iterator.hasNext()) {
                String value = iterator.next();
                List matches = DataStore.readModelListByName(value, DataStore.stationModel);
                String station;
                switch (matches.size()) {
                    case 0:
                        this.reset();
                        return;
                    case 1:
                        station = (String) matches.get(0);
                        break;
                    case 2:
                        station = (String) (((String) matches.get(0)).length() > ((String) matches.get(1)).length() ? matches.get(0) : matches.get(1));
                        break;
                    default:
                        continue;
                }

                // what is left after the station name may be a passenger name
                this.matchesKeyword(value.replaceFirst(station, ""));
                stations.add(station);
            }

            if (stations.size() > 0) {
                this.extractedFields.put(field, new ShowOptions(field, stations));
            } else {
                this.extractedFields.remove(field);
            }
        }

    }

    /**
     * Appends value to the passenger field, creating the list if absent, only when isPersonName
     * accepts it and isNoise rejects it.
     */
    private void matchesKeyword(String value) {
        if (this.isPersonName(value) && !this.isNoise(value)) {
            if (this.extractedFields.containsKey(passenger)) {
                this.getFieldValues(passenger).add(value);
            } else {
                List<String> values = new LinkedList<>();
                values.add(value);
                Map<String, ShowOptions> fields = this.extractedFields;
                String key = passenger;
                fields.put(key, new ShowOptions(key, values));
            }
        }

    }

    /**
     * The (?s)…$ replacements cut everything from a closing phrase, such as a reminder or
     * greeting, to the end of the message. The particles 的, 了 and 您 become spaces so they do not
     * stick to neighbouring values.
     */
    @Override
    public void beforeExtract() {
        super.beforeExtract();
        this.currentText = this.currentText.replaceAll("回复[0-9A-Z]+", "");
        this.currentText = this.currentText.replaceAll("(http[s]?|wap|www)[0-9a-zA-Z%/\\.?&:]+", "");
        this.currentText = this.currentText.replaceAll("(?s)([若如][需您]|如果).*$", "");
        this.currentText = this.currentText.replaceAll("您于.*?车票", " ");
        this.currentText = this.currentText.replaceAll("时长.*[0-9]{1,2}时[0-9]{1,2}分", "");
        this.currentText = this.currentText.replaceAll("(?s)请(最晚于|取消).*$", "");
        this.currentText = this.currentText.replaceAll("(?s)([0-9]{1,2}-)?[0-9]{1,2}个?工作日.*$", "");
        this.currentText = this.currentText.replaceAll("(?s)(预祝|祝您).*$", "");
        this.currentText = this.currentText.replaceAll("主题.*正文", "");
        this.currentText = this.currentText.replaceAll("(?s)(卖家会|您可以|代理商客服).*$", "");
        this.currentText = this.currentText.replaceAll("(?s)[1-9]-[0-9]+[日天].*$", "");
        this.currentText = this.currentText.replaceAll("(的|了|您(?:为)?)", " ");
        if (this.currentText.contains("铁路客服")) {
            this.currentText = this.currentText.replaceAll("可持[^,\\.]*", "");
            this.currentText = this.currentText.replaceAll("可(?:\\[铁路客服\\]|$)", "");
        }

        // For a railway-service message whose tag leads and whose text ends in a digit or colon,
        // or whose tag directly follows such a time, 开 is put after the digits: …08:30 followed by
        // the tag becomes …08:30开.
        Pattern servicePattern = Pattern.compile("(?:^\\[铁路客服\\].*[0-9:]$|.*[0-9:]\\[铁路客服\\]$)");
        if (servicePattern.matcher(this.currentText).matches()) {
            this.currentText = this.currentText.replaceAll("([0-9:]+)(?:$|\\[铁路客服\\])", "$1开");
        }

        this.currentText = this.currentText.replaceAll("车厢车厢", "车厢");
        // Joins a car label to a following 3–5 character seat or berth number, so 车厢 012座 becomes
        // 车厢012座.
        this.currentText = this.currentText.replaceAll("(车厢)[ ,]([0-9A-Z]{3,5}[座号])", "$1$2");
        this.currentText = this.currentText.replaceAll("余票信息:\\(.*\\)", "");
        this.currentText = this.currentText.replaceAll("铁路系统分配[^,.]+", "");
        if (this.bracketTags.contains("去哪儿网")) {
            // A berth with position and a count before 张 is expanded into one berth word per
            // ticket, so 硬卧下2张 becomes " 硬卧 硬卧2张". The matcher scans the text as it was when
            // created.
            Pattern berthPattern = Pattern.compile("([硬软]卧)[上中下]([1-9])(?=张)");

            Matcher matcher = berthPattern.matcher(this.currentText);
            while (matcher.find()) {
                for (int group = 1; group <= matcher.groupCount(); ++group) {
                    String expanded = "";

                    for (int count = 0; count < Integer.valueOf(matcher.group(2)); ++count) {
                        expanded = expanded + " " + matcher.group(1);
                    }

                    expanded = expanded + matcher.group(2);
                    this.currentText = this.currentText.replace(matcher.group(), expanded);
                }
            }
        }

    }

    /**
     * Departure dates and times are paired by index, only the first arrival date and time are
     * kept, and seat numbers are joined with seat classes; when only one of the two seat lists
     * exists, that list is used alone.
     */
    @Override
    public void fixEntries() {
        super.fixEntries();
        List<String> departDates = this.getFieldValues("发车日期");
        List<String> arriveDates = this.getFieldValues("到达日期");
        List<String> departTimes = this.getFieldValues("发车时间");
        List<String> arriveTimes = this.getFieldValues("到达时间");
        List<String> seatClasses = this.getFieldValues("席别");
        List<String> seatNumbers = this.getFieldValues("座位in");
        if (anyListNonEmpty(new List[]{departDates, departTimes})) {
            List<String> departures = new LinkedList<>();

            // Runs up to the larger list size from IntegerMath.max, so 2 dates and 1 time produce
            // two departure entries.
            for (int index = 0; index < IntegerMath.max(departDates != null ? departDates.size() : 0, departTimes != null ? departTimes.size() : 0, 0); ++index) {
                departures.add(joinNonNull(new String[]{getItemAt(departDates, index), getItemAt(departTimes, index)}));
            }

            this.extractedFields.put(departTime, new ShowOptions(departTime, departures));
        }

        if (anyListNonEmpty(new List[]{arriveDates, arriveTimes})) {
            this.extractedFields.put(arriveTime, new ShowOptions(arriveTime, nonNullList(new String[]{joinNonNull(new String[]{getItemAt(arriveDates, 0), getItemAt(arriveTimes, 0)})})));
        }

        List<String> seats = new LinkedList<>();
        Map<String, ShowOptions> fields;
        String key;
        if (seatNumbers != null && seatClasses != null) {
            for (int index = 0; index < seatNumbers.size(); ++index) {
                seats.add(joinNonNull(new String[]{getItemAt(seatNumbers, index), getItemAt(seatClasses, index)}));
            }

            fields = this.extractedFields;
            key = seat;
            fields.put(key, new ShowOptions(key, seats));
        }

        if (seatNumbers != null && seatClasses == null) {
            fields = this.extractedFields;
            key = seat;
            fields.put(key, new ShowOptions(key, seatNumbers));
        }

        if (seatNumbers == null && seatClasses != null) {
            fields = this.extractedFields;
            key = seat;
            fields.put(key, new ShowOptions(key, seatClasses));
        }

        // Keeps only as many departure times as there are train numbers, so 3 times and 2 trains
        // leave the first 2 times. This count is taken before duplicate trains are removed below.
        if (this.extractedFields.containsKey(trainNo) && this.extractedFields.containsKey(departTime) && this.getFieldValues(departTime).size() > this.getFieldValues(trainNo).size()) {
            fields = this.extractedFields;
            key = departTime;
            fields.put(key, new ShowOptions(key, this.getFieldValues(key).subList(0, this.getFieldValues(trainNo).size())));
        }

        if (this.extractedFields.containsKey(trainNo)) {
            List<String> uniqueTrains = new LinkedList<>();

            for (String train : this.getFieldValues(trainNo)) {
                if (!uniqueTrains.contains(train)) {
                    uniqueTrains.add(train);
                }
            }

            fields = this.extractedFields;
            key = trainNo;
            fields.put(key, new ShowOptions(key, uniqueTrains));
        }

        // sum all ticket counts into the first entry
        if (this.extractedFields.containsKey(ticketCount) && this.getFieldValues(ticketCount).size() > 1) {
            List<String> counts = this.getFieldValues(ticketCount);
            Iterator<String> iterator = counts.iterator();
            // The first entry serves as a running total: each later count is added into it and
            // then removed, so [2张, 1张, 3张] ends as [6张]. A count that is not digits apart from 张
            // makes Integer.valueOf throw NumberFormatException.
            iterator.next();

            while (iterator.hasNext()) {
                String count = iterator.next().replace("张", "");
                counts.set(0, Integer.valueOf(counts.get(0).replace("张", "")) + Integer.valueOf(count) + "张");
                iterator.remove();
            }
        }

    }

    /**
     * Station checks run first and may reset the parser. If only one field remains and it is the
     * passenger, seat or departure time, or a train number whose first value is exactly four
     * digits, reset discards the result.
     */
    @Override
    public void removeInvalid() {
        super.removeInvalid();
        this.isListed(fromStation);
        this.isListed(toStation);
        String[] keys = new String[]{passenger, seat, departTime};
        if (this.extractedFields.size() == 1) {
            for (int index = 0; index < 3; ++index) {
                String key = keys[index];
                if (this.extractedFields.containsKey(key)) {
                    this.reset();
                }
            }

            if (this.extractedFields.containsKey(trainNo) && this.getFieldValues(trainNo).get(0).matches("[0-9]{4}")) {
                this.reset();
            }
        }

    }

    /**
     * The blanking runs after super.extractFields, so it does not affect that call. It removes
     * codes, 您 and numbers with optional units before three passenger patterns run: a Latin name
     * with a capitalised second part, a standalone run of five or more capitals or slashes, or a
     * labelled name that ends at 客票 or punctuation.
     */
    @Override
    public void extractFields(ServerConfig config) {
        super.extractFields(config);
        this.currentText = this.currentText.replaceAll("CHD|INF|YZ|yz|CTRIP|ALIPAY|您|[0-9]+(?:元|公里|公斤|张|斤)?(?:优惠券)?", " ");
        String[] patterns = new String[]{"(?<![A-Zz0-9])([A-Za-z/]{3,} [A-Z]{2,}(?: [A-Z\\-]{2,})?)(?![A-Za-z0-9])", "(?<![A-Za-z0-9])([A-Z/]{5,})(?![A-Z0-9])", "(?:[旅乘]客|[乘登][机车]人)(?:姓名|票号为|[为: ])(?:[为: ])?((?:[\\u4E00-\\u9FFFA-Z]{2,8}|[A-Za-z/]{2,}(?: [A-Za-z]{2,})?))(?:客票|[., ;:'\"/!])"};
        this.addEntry(passenger, patterns);
    }
}
