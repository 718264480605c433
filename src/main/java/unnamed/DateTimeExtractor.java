/*
 * Finds date and time expressions in text with one large regular expression, turns each usable
 * match into a calendar span and cuts it out of the text. extract runs the matcher and filters
 * each span with isValidSpan and a chain of checks on the captured groups. It then copies groups 2
 * to 22 into a DateMatch, whose toTimeSpan resolves the fields against the reference time into
 * start and end milliseconds. Each accepted span becomes an ActionContext carrying the span, the
 * text is shortened, the matcher is restarted on the remainder, and the cut text is returned.
 */
package unnamed;

import android.text.TextUtils;

import sms.model.ActionContext;
import app.action.model.CalendarBubbleItem;
import com.calrorix.android.contacts.common.CommonConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeExtractor extends BaseParser {

    /**
     * Compiled once at class load from the string CryptoUtil.decryptString returns for
     * CommonConstants.DECRYPT_KEY; extract reads capture groups 1 to 22 by position, so the group
     * order of this pattern fixes the field mapping there.
     */
    protected final static Pattern dateRangePattern = Pattern.compile(CryptoUtil.decryptString("cadaf32b03804ef1cc2ba4545b268f9288db05407b82469f2c9954d5fd931ddb27321830625cb5bbd1b5547a8a777f429314b41718318c978b912014b4490c364563d8c094a9c427335339998e0c3f6719d6530856d6cd24fc90a11cd8add9d1c12c40c038a92f0f010dfc9899238a513e91fd82cd3e9c86b5dfcd2a5577a88f5ff6d6721549753797d58af3d26b5935799c3d4b18b69c4f83da49a3b131d65eece0006853ec420c3588b4b7981f46df6eaeaf6e69197f865f358bd0c764bed7f4c9d378e896f8f85bf69430bf3460888ec7c3ce204d54f95209a04c186c940183306edaa45b3b05a9bceb8a47520a1dbb10c1c1e6d13a396e6f33dd78f3d36814645557080e34569302acb68dc1ad5aa9bceb8a47520a1dbb10c1c1e6d13a390de00e6495f1b39f26f1da6199ab02934dc9793936f1c7365366b465c0e702368780b9083a6866aacce05a575c112118a0de7ddab3a8816031109506dc33f7e29c32c36cce2ebe6096e4c7733472f74386435e01cd61ee01e4ddc3b4339eca2f22210f258bfa0b1fa9bceb8a47520a1dbb10c1c1e6d13a396e6f33dd78f3d368b1c4d1f9d5e0f2a20487778182e8ac173421dd2befd1096fb31f95f8c8f5ce1d2c9954d5fd931ddb27321830625cb5bb55f311b42a209363c8fe35cf3efda55abccc07dbe6c0f18896c8c64a1ea642774dbd79c4c3bdd8984524f638412c627adf4c203029e7b2849a4ce70e0b64f2b7fff9c1c871b95274c7d8fd3a4081645589274c6efaefe4023fa75960da9f3acdd90d2433cdd2f5cb24d1ffe593974165c15a41292ffa8553d428ee759d690111a4bbf608a2d57ff869e307b164c17186277ea65c84f7b53636482496c574a43cb5d37dfdd8d9bbf9fb4f6357348a08da9a4babd45f28859f6eaeaf6e69197f860c0e9e13564bc44de4ca85761a4000cd5e3464d460d44f0ec974fec155a6348d0dc38673cac3b3e6d3dc993032e2b11998a930f6f0aab4375178d0263269ad11c15a41292ffa8553d428ee759d690111a4bbf608a2d57ff8c8cc1d2b787001670e0766e39f90333001f64e7c06bac88c639ce088de86ebce9a3cd39f72def1a2497d76752d93fa6d1548e894174cdfe2d9de9ed2385251c2880e009a1cd469888cf0413624c984d1e185a5ce25dc1b278ab3cdd3f3ebdf24af8e777a9520734dde913b4a291f233d103f5ba7a197e8f4bc8bdbdf26a172f95e50d97b03264514b7a1cd71eab96e7bbf337507eb79812405982193470e8753a86003a5b283820c5dfb03ee6c86db3286b9a20a15f0453c6674c1541eee7057103f5ba7a197e8f4bc8bdbdf26a172f95e50d97b03264514b7a1cd71eab96e7b3bec42aab2e42951b2f10c4e5c5dd0cb1664fd3015037ec6e3d9a7850fe63d695e90aefdfb8821422b2fb20106eea4ba700d3556819b9abaa98ccdf4b757d569523363f8959ac507b001ae7e4d6fff897a45109906f297fe5d677d2cd3e76adb84a5900028d8db8a3e91fd82cd3e9c86b5dfcd2a5577a88f617abadad9c92159ed83f88d8c3930b1010dfc9899238a513e91fd82cd3e9c86b5dfcd2a5577a88f5ff6d672154975371b170a6621c50a969acb3b1b8443c3e474b5e12ac69f29da8cbbb1e6484a899b1db5ae7abf3e0b261e9bc680ee9869f3bdf143753344a6ae2c17c8b4cfbbe8a8b19ae56f3a727f2a44d1d270eebb8c332e6c85e15997b87c928768aba5700c7e953a45ab13d91560b7cc0150a058c38303a8fe76101eea70d3eed0420b953df488e8c95f794ec61ff57c6f53980546e5bea4e2c7599602b67ac7688727e4aa7f478d6222cb1ef432cf2bd8cdff5dfa3b7fe670a813ae91fc9e40dd9ed55097a2105d05d44124002126d758fee7d6fa75010dfc9899238a517e576a2759c06073bb10c1c1e6d13a390de00e6495f1b39f00a14622c6383e40c312e42f1cb46818e2d3565eec070dde2dbfcbfbb3eeb43a7d4bee7fae299acf3fa75960da9f3acdd90d2433cdd2f5cbfc0836e1547bd798e87e3b8af9db976d23958b5432f4cfdfd18db7df606de7de8a76b28b7ab1f3750cf5d40eb6c88096a5f1ff223ca017f89302acb68dc1ad5aa9bceb8a47520a1dbb10c1c1e6d13a390de00e6495f1b39f00a14622c6383e40cb5362ebfa719e1caf6b3ff56aef435e140d26e925f19668620b5a85619b2813d9a664d9b6b41fab9bdd528cb4845790a2c71990a54049bf5752b75b5cd2fe4471aeb2db180fb87d65bcd43abdd72dc9", CommonConstants.DECRYPT_KEY));

    /**
     * Extends DateFields, which holds the raw captured text of each part, with the step that turns
     * that text into a time span.
     */
    public static class DateMatch extends DateFields {
        /**
         * Returns null when the fields resolve to nothing, when a year lacks a month or lacks both
         * a day and a weekday, or when toMillis rejects the start date. The start is built as
         * year, then month, then day or weekday, where each step can carry into the next unit; the
         * end starts as a copy and is overridden by any end fields; hours and minutes are added
         * last as millisecond offsets. It may write hour and hourEnd into this object.
         */
        CalendarBubbleItem toTimeSpan(final long referenceTime) {
            final DateFields resolvedFields = ResultResolver.resolve(this);
            if (resolvedFields == null || TextUtils.isEmpty(resolvedFields.toString()))
                return null;
            // A year needs a month and also a day or a weekday; a year and month with neither day
            // nor week returns null here.
            if (!isEmpty(this.year)&&(isEmpty(this.month)||(isEmpty(this.day)&&isEmpty(this.week))))
                return null;

            int yr = DateUtil.parseYear(this.year, referenceTime);
            int mo = 0, da = 0;

            DateUtil.ParsedValue monthFields = DateUtil.parseMonth(this.month, referenceTime);
            mo = monthFields.value;
            // A carry from the month parse moves the start into the next year.
            if (monthFields.carry) {
                yr++;
            }

            if (!isEmpty(this.day)) {
                // The day is parsed against the month already resolved; a carry advances the month
                // and past 12 wraps it, so a carry in month 12 gives month 1 of yr + 1.
                DateUtil.ParsedValue dayFields = DateUtil.parseDay(this.day, referenceTime, mo);
                da = dayFields.value;
                if (dayFields.carry) {
                    mo++;
                    if(mo > 12){
                        yr++;
                        mo = 1;
                    }
                }
            } else {
                // Reached whenever day is empty; the weekday is resolved against the year and
                // month computed so far.
                DateUtil.ParsedValue dayFields = DateUtil.parseWeekday(this.week, yr, mo, referenceTime);
                da = dayFields.value;
                // On the weekday path a carry moves the month forward and KIND_PREVIOUS moves it
                // back by one, across the turn of the year.
                if (dayFields.carry) {
                    mo++;
                    if(mo > 12){
                        yr++;
                        mo = 1;
                    }
                } else if (dayFields.kind == DateUtil.ParsedValue.KIND_PREVIOUS) {
                    mo--;
                    if(mo < 1){
                        yr--;
                        mo = 12;
                    }
                }
            }

            // toMillis signals an invalid date with -1, which drops the whole match; the value
            // holds only the date, and hours and minutes are added as offsets further down.
            long time = DateUtil.toMillis(yr, mo, da);
            if (time == -1)
                return null;

            // a part of day without an hour maps to a default hour range
            if ((!isEmpty(this.day) || !isEmpty(this.week)) && !isEmpty(this.ampm) && isEmpty(this.hour)&&isEmpty(this.hourEnd)) {
                // The checks run in this order, so text containing more than one of these words
                // takes the first listed range; because the hours are written into this object,
                // the span later stops being all-day.
                if (this.ampm.contains("上午")) {
                    this.hour = "8";
                    this.hourEnd = "11";
                } else if (this.ampm.contains("中午")) {
                    this.hour = "11";
                    this.hourEnd = "13";
                } else if (this.ampm.contains("下午")) {
                    this.hour = "13";
                    this.hourEnd = "18";
                } else if (this.ampm.contains("晚上")) {
                    this.hour = "18";
                    this.hourEnd = "21";
                }
            }

            // End fields default to the start values, so a missing end part inherits the start's
            // year, month or day.
            int yrEnd = yr;
            if (!isEmpty(this.yearEnd)){
                yrEnd = DateUtil.parseYear(this.yearEnd, referenceTime);
            }

            int moEnd = mo;
            if (!isEmpty(this.monthEnd)) {
                // An end-month carry moves only the end year.
                DateUtil.ParsedValue moEndFields = DateUtil.parseMonth(this.monthEnd, referenceTime);
                moEnd = moEndFields.value;
                if (moEndFields.carry)
                    yrEnd++;
            }

            int daEnd = da;
            if (!isEmpty(this.dayEnd)) {
                // The end day is parsed against the end month and wraps like the start day.
                DateUtil.ParsedValue daEndFields = DateUtil.parseDay(this.dayEnd, referenceTime, moEnd);
                daEnd = daEndFields.value;
                if (daEndFields.carry) {
                    moEnd++;
                    if(moEnd > 12){
                        yrEnd++;
                        moEnd = 1;
                    }
                }
            } else if (!isEmpty(this.weekEnd)) {
                // The end weekday handles only a carry; its kind is not read here.
                DateUtil.ParsedValue daEndFields = DateUtil.parseWeekday(this.weekEnd, yrEnd, moEnd, referenceTime);
                daEnd = daEndFields.value;
                if (daEndFields.carry) {
                    moEnd++;
                    if(moEnd > 12){
                        yrEnd++;
                        moEnd = 1;
                    }
                }
            }
            if(!isEmpty(this.minuteEnd)&&isEmpty(this.dayEnd)&&isEmpty(this.weekEnd)){
                daEnd = daEnd;
            }
            // When both ends are weekdays and the start names the previous or next week, the end
            // day shifts by seven to match, e.g. daEnd 12 with a start of 下周 becomes 19; the shift
            // can leave daEnd outside the month, and if toMillis then returns -1 the end falls
            // back to the start.
            if(!isEmpty(this.weekEnd) && !isEmpty(this.week)){
                if(this.week.contains("上周") ||this.week.contains("上星期")){
                    daEnd = daEnd -7;
                }else if(this.week.contains("下周") || this.week.contains("下星期")){
                    daEnd = daEnd + 7;
                }
            }


            // An end date is computed only when some end date part or hourSuffix was captured;
            // otherwise the end equals the start date.
            long timeEnd = isEmpty(this.yearEnd) && isEmpty(this.monthEnd) && isEmpty(this.dayEnd) && isEmpty(this.weekEnd) && isEmpty(this.hourSuffix)?
                    time :
                    DateUtil.toMillis(yrEnd, moEnd, daEnd);
            // An invalid end date does not drop the match; the end collapses to the start.
            if (timeEnd == -1)
                timeEnd = time;

            if(!isEmpty(this.minuteEnd) && isEmpty(this.hourEnd)){
                resolvedFields.minuteEnd = "";
            }

            // Without an hour the span stays all-day with date-only bounds. End hour and minute
            // default to the start ones, so a single time gives a zero-length span; if parseHour
            // gives 14 and minute is 30, both bounds gain 14*3600000 + 30*60000 = 52,200,000 ms.
            boolean allDay = true;
            if (!isEmpty(this.hour)) {
                allDay = false;
                int hr = DateUtil.parseHour(this.hour, this.ampm);
                int min = 0;
                if (!isEmpty(this.minute))
                    min = DateUtil.parseNumber(this.minute);
                int hrEnd = hr;
                if (!isEmpty(this.hourEnd))
                    hrEnd = DateUtil.parseHour(this.hourEnd, this.ampmEnd);
                int minEnd = min;
                if (!isEmpty(this.minuteEnd))
                    minEnd = DateUtil.parseNumber(this.minuteEnd);

                time += (hr * 3600000L) + (min * 60000L);
                timeEnd += (hrEnd * 3600000L) + (minEnd * 60000L);
            }

            // The item is built with a null argument and marked resolved; extract attaches its
            // context and body.
            CalendarBubbleItem timeSpan = new CalendarBubbleItem(null);
            timeSpan.allDay = allDay;
            timeSpan.startTime = time;
            timeSpan.endTime = timeEnd;
            timeSpan.resolved = true;

            return timeSpan;
        }

    }

    /**
     * Returns text with each accepted span cut out and adds one ActionContext per reported span to
     * contexts. After each cut the matcher is rebuilt on the shortened string, so template names
     * the string the matcher scans and every group offset indexes into it.
     */
    @Override
    public String extract(String text, final List<ActionContext> contexts) {
        String retString = text;
        String template = text;
        Pattern dateRangePattern = DateTimeExtractor.dateRangePattern;
        Matcher matcher = dateRangePattern.matcher(text);
        CalendarBubbleItem timeSpan = null;
        String srcText;
        // Length already cut out of the scanned text, so offsets still point into text.
        int removed = 0;
        while (matcher.find()) {
            matchEnd = matcher.end(0);
            matchStart = matcher.start(0);
            // Rejects dash-containing spans that sit near certain characters; see isValidSpan.
            if(!isValidSpan(template, matchStart, matchEnd)) {
                continue;
            }

            // Groups up to 22 are read below, so a pattern with fewer groups yields no results.
            if(matcher.groupCount() < 22)
                continue;
            srcText = matcher.group(1);
            String originalText =  matcher.group(1);
            // A two-character span whose second character is 周 or 天 is dropped unless its first
            // character is numeric and parseNumber returns -1 for it.
            if(originalText.length() == 2){
                String originalTextFirst = originalText.charAt(0) + "";
                String originalTextLast = originalText.charAt(1) + "";
                if((!DateUtil.isNumeric(originalTextFirst) || DateUtil.parseNumber(originalTextFirst) != -1) && (originalTextLast.contains("周") || originalTextLast.contains("天")))
                    continue;
            }
            // Drops spans that are blank, or blank once dashes, both widths of colon and spaces
            // are removed, or once every 到, every 至 or every 分 is removed; a span made only of 到
            // never reaches parsing.
            if( ResultResolver.isBlank(originalText)||ResultResolver.isBlank(originalText.replace("-","").replace(":","").replace("：","").replace(" ",""))||ResultResolver.isBlank(originalText.replace("到","")) || ResultResolver.isBlank(originalText.replace("至","")) || ResultResolver.isBlank(originalText.replace("分","")))
                continue;

            // Drops a bare number parseNumber accepts, any single character, and spans containing
            // 号 shorter than four characters, such as a three-character span ending in 号.
            if((DateUtil.isNumeric(srcText)&& DateUtil.parseNumber(srcText) != -1) || ( srcText.length() == 1)|| (srcText.contains("号") && srcText.length() < 4))
                continue;
            if(ResultResolver.isExcluded(srcText))
                continue;

            DateMatch dateMatch = new DateMatch();

            // Groups 2 to 5 give year, month, weekday and day; colons are stripped from the month
            // text.
            dateMatch.year = matcher.group(2);
            if(!isEmpty(matcher.group(3)))dateMatch.month = matcher.group(3).replace(":", "").replace("：", "");   ;
            dateMatch.week = matcher.group(4);
            dateMatch.day = matcher.group(5);

            // A year followed directly by a dash but no month is skipped; the check reads template
            // because group offsets refer to the string the matcher scans.
            if(!isEmpty(matcher.group(2)) && isEmpty(dateMatch.month)) {
                String symbol = template.substring(matcher.end(2) -1, matcher.end(2));
                if("-".equals(symbol))
                    continue;
            }

            // Group 6 replaces the weekday only when it contains one of the week words tested
            // here.
            if(matcher.group(6)!=null&&(matcher.group(6).contains("礼拜")||matcher.group(6).contains("下周")||matcher.group(6).contains("上周")||matcher.group(6).contains("星期")))
                dateMatch.week = matcher.group(6);

            dateMatch.yearSuffix = matcher.group(7);
            dateMatch.ampm = matcher.group(8);
            dateMatch.hour = matcher.group(9);
            dateMatch.minute = matcher.group(10);


            // Group 11 is kept as the suffix unless the character right after it in template is 号.
            if(!isEmpty(matcher.group(11))){
                dateMatch.suffix = matcher.group(11);
                if(matcher.end(11) < template.length()) {
                    String nextWord = template.charAt(matcher.end(11)) + "";
                    if(nextWord.equals("号"))
                        dateMatch.suffix = "";
                }
            }

            dateMatch.ampmMarker = matcher.group(12);

            // Minute and suffix are cleared when no hour was captured.
            if(isEmpty(matcher.group(9))
                    &&(!isEmpty(matcher.group(10))||!isEmpty(matcher.group(11)))) {
                dateMatch.minute = "";
                dateMatch.suffix = "";
            }
            // Adjacent minute and suffix are also cleared when both are blank.
            if(!isEmpty(matcher.group(10)) && !isEmpty(matcher.group(11)) && matcher.end(10) ==  matcher.start(11)){
                if(ResultResolver.isBlank(dateMatch.minute) && ResultResolver.isBlank(dateMatch.suffix)){
                    dateMatch.minute = "";
                    dateMatch.suffix = "";
                }
            }
            // Groups 13 to 22 hold the end of the range plus hourSuffix, seconds and the end
            // marker.
            dateMatch.yearEnd = matcher.group(13);
            dateMatch.monthEnd = matcher.group(14);
            dateMatch.weekEnd = matcher.group(15);
            dateMatch.dayEnd = matcher.group(16);
            dateMatch.hourSuffix = matcher.group(17);
            dateMatch.ampmEnd = matcher.group(18);
            dateMatch.hourEnd = matcher.group(19);
            dateMatch.minuteEnd = matcher.group(20);
            dateMatch.secondEnd = matcher.group(21);
            dateMatch.ampmEndMarker = matcher.group(22);

            // With no start hour but a minute and an end hour, the captured minute text is taken
            // as the start hour.
            if(isEmpty(matcher.group(9)) && !isEmpty(matcher.group(10)) && !isEmpty(matcher.group(19))){
                dateMatch.hour = matcher.group(10);
                dateMatch.minute = "";
            }
            // A one-digit numeric end minute is discarded.
            if(!isEmpty(matcher.group(20)) && DateUtil.isNumeric(matcher.group(20)) && matcher.group(20).length() == 1)
                dateMatch.minuteEnd = "";
            // Adjacent end minute and second are both cleared when the second is not numeric.
            if(!isEmpty(matcher.group(20)) && !isEmpty(matcher.group(21)) && matcher.end(20) ==  matcher.start(21)){
                if(!DateUtil.isNumeric(dateMatch.secondEnd)){
                    dateMatch.minuteEnd = "";
                    dateMatch.secondEnd = "";
                }
            }
            // An end minute without an end hour is dropped.
            if(!isEmpty(matcher.group(20)) && isEmpty(matcher.group(19))){
                dateMatch.minuteEnd = "";
            }
            // A Latin marker counts only when no part of day was captured; it is lowercased and
            // stripped of dots, so A.M. becomes am and maps to 上午, pm maps to 下午, and anything
            // else leaves ampm null.
            if(dateMatch.ampmMarker != null && dateMatch.ampm == null){
                if("am".equals(dateMatch.ampmMarker.toLowerCase().replace(".","")))
                    dateMatch.ampm = "上午";
                else if("pm".equals(dateMatch.ampmMarker.toLowerCase().replace(".","")))
                    dateMatch.ampm = "下午";
            }

            if(dateMatch.ampmEndMarker != null && dateMatch.ampmEnd == null){
                if("am".equals(dateMatch.ampmEndMarker.toLowerCase().replace(".","")))
                    dateMatch.ampmEnd = "上午";
                else if("pm".equals(dateMatch.ampmEndMarker.toLowerCase().replace(".","")))
                    dateMatch.ampmEnd = "下午";
            }

            // An end without its own part of day reuses the start's, so both hours are parsed with
            // the same one.
            if(!isEmpty(dateMatch.ampm) && isEmpty(dateMatch.ampmEnd)){
                dateMatch.ampmEnd = dateMatch.ampm;
            }

            if (isEmpty(dateMatch.month) && (!isEmpty(dateMatch.day) && ResultResolver.isBlank(dateMatch.day)))
                continue;


            // baseTime from the parent is the reference the parse steps resolve against; a null
            // span skips the match without cutting anything.
            timeSpan = dateMatch.toTimeSpan(baseTime);
            if (timeSpan != null) {
                // When the rebuilt field text lies inside the matched text, the reported text
                // narrows to it; the same happens again after the weekday from extractWeekday is
                // added.
                srcText = dateMatch.toString();
                if(originalText.contains(srcText))
                    originalText = srcText;
                if(DateUtil.extractWeekday(originalText)!=null){
                    String weekday = DateUtil.extractWeekday(originalText);
                    dateMatch.weekday = weekday;
                    srcText = dateMatch.toString();
                    if(originalText.contains(srcText))
                        originalText = srcText;
                }

                // A single trailing 到, -, ~ or 至 is trimmed from the reported text.
                if(originalText.substring(originalText.length() - 1).contains("到") || originalText.substring(originalText.length() - 1).contains("-") || originalText.substring(originalText.length() - 1).contains("~") || originalText.substring(originalText.length() - 1).contains("至"))
                    originalText = originalText.substring(0,originalText.length() - 1);

                // When 节 follows the match in template, removeMatch is given the pattern for a
                // final digit, dash, digit on the reported text.
                if((matchEnd + 1)<= template.length() && template.substring(matchEnd,matchEnd +1).contains("节"))
                        originalText = DateUtil.removeMatch("\\d-\\d$",originalText);

                final ActionContext context = createContext();
                context.setText(originalText);
                // baseOffset plus removed maps the offset back to the caller's text, which holds
                // for cuts that lay before this match.
                context.setStartIndex(baseOffset + removed + matcher.start(1));

                timeSpan.setContext(context);
                timeSpan.setBody(this.sourceTag);
                context.addAction(timeSpan);
                // The cut uses the first occurrence of originalText in template, which can differ
                // from the matched position when the same text repeats.
                int index = template.indexOf(originalText);
                // matches that refer to a past week are not reported
                if(!originalText.contains("上周")&&!originalText.contains("上礼拜")&&!originalText.contains("上星期")){
                    // A span preceded by 上 is also not reported; at index 0 there is no preceding
                    // character, so it is reported. Unreported spans are still cut below.
                    if(index-1>=0&&!(template.charAt(index-1)+"").equals("上")){
                        contexts.add(context);
                    }else if(index == 0){
                        contexts.add(context);
                    }
                }
                retString = new StringBuffer(retString).replace(index, index+originalText.length(),
                        "").toString();
                // removed grows by each cut length, e.g. two cuts of 5 characters give 10.
                removed += originalText.length();
                // Rebuilding the matcher restarts the search at the start of the shortened text;
                // template must follow so later substring and charAt calls use the same string.
                matcher = dateRangePattern.matcher(retString);
                template =  retString;

            }
        }
        return retString;
    }

    /**
     * Bounds of the current match, set at each loop step and read by the span check and the 节
     * check.
     */
    int matchStart;
    int matchEnd;

    /**
     * Returns false when a span containing a dash has 栋, ℃ or 厦 within four characters on either
     * side, with the window clamped to the text; a match at 10 to 14 in a 30-character text checks
     * 6 to 18, and a dash-free span passes.
     */
    public static boolean isValidSpan(String text, int matchStart, int matchEnd) {
        if(text.substring(matchStart, matchEnd).contains("-")) {
            matchStart -= 4;
            if(matchStart < 0) {
                matchStart = 0;
            }
            matchEnd += 4;
            if(matchEnd > text.length()) {
                matchEnd = text.length();
            }
            //摄氏度的-3
            if(text.substring(matchStart, matchEnd).contains("栋") || text.substring(matchStart, matchEnd).contains("℃") || text.substring(matchStart, matchEnd).contains("厦")){
                return false;
            }
        }
        return true;
    }

}
