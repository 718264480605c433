/*
 * Finds dates, date ranges and times in a message text and turns each accepted match into a
 * calendar action, using one regular expression whose source is decrypted when the class loads.
 * extract walks every match and rejects many spans by their text and the characters around them.
 * It copies the 21 capture groups into a DateTimeSpec, repairs some field layouts and resolves the
 * spec through ResultResolver. toRange then converts the result into a CalendarBubbleItem with
 * start and end millis. The static lastMatch holds group 1 of the current match and is read again
 * inside toRange, so toRange depends on extract having set it for the same match, and the value is
 * shared by every instance.
 */
package unnamed;

import android.text.TextUtils;

import sms.model.ActionContext;
import app.action.model.CalendarBubbleItem;
import com.calrorix.android.contacts.common.CommonConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeParser extends BaseParser {

    /**
     * Compiled once from a string decrypted with the shared cipher key. The code below reads the
     * groups this way: 1 the whole date text; 2 to 7 the start year, month, week, day, year suffix
     * and period; 8 to 11 the start hour, minute, second and am/pm; 12 to 15 the end year, month,
     * week and day; 16 and 17 the end suffix and period; 18 to 21 the end hour, minute, second and
     * am/pm.
     */
    protected static final Pattern timePattern = Pattern
            .compile(CryptoUtil.decryptString("cadaf32b03804ef1cc2ba4545b268f9288db05407b82469f2c9954d5fd931ddb27321830625cb5bbd1b5547a8a777f429314b41718318c9794839f0f9c2c14c48df75b657af05894896c7fc6e247b832291ce23903ff94cf40206b4009d831b9351064082a617ae437c44a509f11e0dd953a45ab13d91560b7cc0150a058c38388ae91dd4b25825719da2291cea2b14e7bb6a565e6579e711b8db921f9fd46293d21bd51cae8214d76388a49e49e5ac92c9954d5fd931ddbe98bc516501631b28a1e6c9bbecfe9a5ca681a7112d83e92532095aa40e635566a6bc4885561e2621ac693b3ab80f7825178d0263269ad11c15a41292ffa8553c58facb067b70a9228e67b303363802098a930f6f0aab4375178d0263269ad11c15a41292ffa8553d428ee759d690111a920acdb33f6710ae095ac6829ea72831577544ec62416aa29eae709606a3d129feaaa980549fa469ac2ebeeb65b93321dc7f64b96f443d55bf69430bf346088c98e5bbb6999bd4c6eaeaf6e69197f860c0e9e13564bc44d265063137befba2c7f3259111799fffeca6b1cf9f166b1296de8773710024255b5d9c3b3d738928857d3d176b690591a95ecc306a8d2aebdc6f71f0ba7890619608c01f08384ebf27f84aa0e5c7cc7543626254918c9c6394c221c467fad322dbdd375ee61ad051c98a930f6f0aab437c8703c32f603d69f3e91fd82cd3e9c86b5dfcd2a5577a88f5ff6d67215497537854b03699b10d51ac59ae47d9605aba96bc5139f3923b54d97482f658fa4b989a30ee2e194211a6b26d758fee7d6fa75010dfc9899238a513e91fd82cd3e9c86b5dfcd2a5577a88f5ff6d67215497537854b03699b10d51a322cce18e3e0338b18c16387912bdc25a1e05e5cf375dfe137c44a509f11e0dd953a45ab13d91560b7cc0150a058c38388ae91dd4b258257e78f44fc874f7d0d18c57db5193a26b77986b9a4c8fa79a54a39792908854ab6dcbefcdabc8073f7f9eb5cf1a4328812db1f011995f2d033a5f351fb00335d06615604261828d3a4821f28c096842d798d652241908e93589a5d50b68aeaa3065d0a8276f4e5737c48752a241300562ce8f58aaaa0ebac739302acb68dc1ad5aa9bceb8a47520a1dbb10c1c1e6d13a390de00e6495f1b39f91bc434c9c332b2e0613548fde771e636454b97463087621db00863957737778241716bfdb240a843e6870a8bbb111bd88db05407b82469f2c9954d5fd931ddb27321830625cb5bbd1b5547a8a777f42d4ddf164640ad6b17478da912fbe50c6b8f4dcd667a416bf8244b223a88464517d65c8eb8d45627c2f0337c25230e165fc0836e1547bd79852c0f1fd6d3dac1f523363f8959ac507b001ae7e4d6fff897a45109906f297fecd5511aa0830a06784a5900028d8db8a3e91fd82cd3e9c86b5dfcd2a5577a88f617abadad9c92159ed83f88d8c3930b1010dfc9899238a513e91fd82cd3e9c86b5dfcd2a5577a88f5ff6d672154975371b170a6621c50a969acb3b1b8443c3e474b5e12ac69f29da8cbbb1e6484a899beceed929abe9071ab9733c26a367dd7ee5aa01f6ce9bb367c3ab0ad2cdb3b5d4e3a337b8e681d3a45e50d97b0326451423fc7cef94f12260972f8518a7c1a2c00099a04951a3fa89b577b0a91955f7db8f7a87599c996a33cf78d12ea457da1bb477afedc444e5f42e1dde65eb70c8415f0cdf5a9fc44a10f5d5542722d952966526f3152670ddf12609fa209a9f72bbe2a12c8664a0a57805e9810eeb502df7010dfc9899238a517e576a2759c06073bb10c1c1e6d13a390de00e6495f1b39f00a14622c6383e40c312e42f1cb46818e2d3565eec070dde2dbfcbfbb3eeb43acf723ab2f13fa84aa5f1ff223ca017f89302acb68dc1ad5aa9bceb8a47520a1dbb10c1c1e6d13a390de00e6495f1b39f00a14622c6383e40528c479ee99e9c0d8b35972094d466776931131d43b8e35a9a4babd45f28859f6eaeaf6e69197f860c0e9e13564bc44de4ca85761a4000cd5e3464d460d44f0ea1e8e80404c47bc7c6c7cc8acd27431e571564247f787cd1ebe08486f60acac29d19602e142fca9c8abefe46cdd95c0f7b9570aa1fef50f078f703962bc50b4593d47191afd19de42dd634783fdef831",
                    CommonConstants.cipherKey));

    /**
     * Group 1 of the match being processed. It is static so that toRange, which has no matcher,
     * can look at its last character to decide whether the event is all day.
     */
    private static String lastMatch = "";

    @Override
    public String extract(String text, List<ActionContext> actions) {
        String result = text;
        // Strings are immutable, so reassigning result later does not affect the matcher, which
        // keeps scanning the original input.
        Matcher matcher = timePattern.matcher(result);
        while (matcher.find()) {
            int end = matcher.end(0);
            int start = matcher.start(0);

            // Both the local span filter and DateTimeExtractor's filter must accept the span.
            if (!isValidSpan(text, start, end)
                    || !DateTimeExtractor.isValidSpan(text, start, end)) {
                continue;
            }

            // Groups up to 21 are read below, so a pattern with fewer groups yields nothing.
            if (matcher.groupCount() < 21) {
                continue;
            }

            String aa = matcher.group(1);
            lastMatch = matcher.group(1);
            // Here aa and lastMatch hold the same text. The match is rejected if ResultResolver
            // excludes it as is, or after colons (ASCII and full-width) and spaces are dropped, or
            // after 到 or 至 is removed.
            if (aa != null
                    && (ResultResolver.isExcluded(lastMatch) ||
                    ResultResolver.isExcluded(lastMatch
                            .replace(":", "").replace("：", "").replace(" ", ""))
                    || ResultResolver.isExcluded(lastMatch.replace("到", "")) || ResultResolver
                    .isExcluded(lastMatch.replace("至", "")))) {
                continue;
            }

            if (ResultResolver.isExcluded(lastMatch.replace("分", ""))) {
                continue;
            }

            // 进一步分析 12.2 12.20
            if (DateUtil.isNumeric(lastMatch) || !lastMatch.contains(".") || lastMatch.replaceFirst("\\.", "").contains(".")) {
            } else {
                // Reached only for text that DateUtil.isNumeric rejects and that holds exactly one
                // dot: it contains a dot, and removing the first dot leaves none. Such text is
                // dropped.
                continue;
            }

            // 1️0001
            if (DateUtil.isNumeric(aa) && ResultResolver.isExcluded(DigitNormalizer.normalize(aa))) {
                // Numeric text is also checked after DigitNormalizer.normalize.
                continue;
            }

            // A single character is never reported as a date.
            if (aa.length() == 1) {
                continue;
            }

            // The text must be numeric or contain a backslash (the literal "\\" is one backslash),
            // '-', '.' or '/'.
            if (DateUtil.isNumeric(aa) || aa.contains("\\") || aa.contains("-") || aa.contains(".") ||
                    aa.contains("/")) {
            } else {
                continue;
            }

            // 12-18日
            if (aa != null && aa.length() < 5) {
                // Text under five characters that holds a range connector is skipped.
                if (aa.contains("到") || aa.contains("至") || aa.contains("-") || aa.contains("~")) {
                    // maybe date range
                    continue;
                }
            }

            // The spec starts from raw group texts, so absent groups leave its fields null.
            DateTimeSpec spec = new DateTimeSpec();

            spec.year = matcher.group(2);
            spec.month = matcher.group(3);
            spec.week = matcher.group(4);
            spec.day = matcher.group(5);
            spec.yearSuffix = matcher.group(6);
            spec.startPeriod = matcher.group(7);

            // 没有解析到年,月和日相连且都不是纯数字
            if (isBlank(matcher.group(2)) && !isBlank(matcher.group(3)) && !isBlank(matcher.group(5)) && matcher.end(3) == matcher.start(5)
                    && !DateUtil.isNumeric(spec.month) && !DateUtil.isNumeric(spec.day)
                    ) {
                // No year was captured, and month and day touch in the text with neither purely
                // numeric. Both are cleared, leaving only the other captured fields.
                spec.month = "";
                spec.day = "";
            }

            // day
            if (DateUtil.isNumeric(matcher.group(5)) && matcher.group(5).length() == 1) {
                // A one-digit numeric day such as "5" is cleared, while "05" is kept.
                spec.day = "";
            }

            if (!isBlank(matcher.group(8))) {
                // Colons, ASCII and full-width, are stripped, so "09:" becomes "09".
                spec.startHour = matcher.group(8).replace(":", "").replace("：", "");
            }
            if (!isBlank(matcher.group(9))) {
                spec.startMinute = matcher.group(9).replace(":", "").replace("：", "");
            }
            if (!isBlank(matcher.group(10))) {
                spec.startSecond = matcher.group(10).replace(":", "").replace("：", "");
            }
            spec.startAmPm = matcher.group(11);

            spec.endYear = matcher.group(12);
            spec.endMonth = matcher.group(13);
            spec.endWeek = matcher.group(14);
            spec.endDay = matcher.group(15);


            // 6.9-15
            if (!isBlank(matcher.group(3)) && !isBlank(matcher.group(5)) && !isBlank(matcher.group(13)) && isBlank(matcher.group(15)) && "-".equals(text.substring(matcher.end(5), matcher.end(5) + 1))) {
                // The character right after the start day is '-'. A captured end month with no end
                // day is therefore taken as the end day, and the end month is cleared so toRange
                // keeps the start month.
                spec.endDay = matcher.group(13);
                spec.endMonth = "";
            }

            // 2018-3-18-5-3
            if (!isBlank(matcher.group(3)) && !isBlank(matcher.group(5)) && !isBlank(matcher.group(12)) && !isBlank(matcher.group(15)) &&
                    isBlank(matcher.group(13)) && "-".equals(text.substring(matcher.end(5), matcher.end(5) + 1))) {
                // Same idea one level up: an end year with no end month, following '-' after the
                // start day, becomes the end month.
                spec.endMonth = matcher.group(12);
                spec.endYear = "";
            }

            // The same one-digit rule used for the start day.
            if (DateUtil.isNumeric(matcher.group(15)) && matcher.group(15).length() == 1) {
                spec.endDay = "";
            }
            spec.endSuffix = matcher.group(16);
            spec.endPeriod = matcher.group(17);

            if (!isBlank(matcher.group(18))) {
                spec.endHour = matcher.group(18).replace(":", "").replace("：", "");
            }
            if (!isBlank(matcher.group(19))) {
                spec.endMinute = matcher.group(19).replace(":", "").replace("：", "");
            }
            if (!isBlank(matcher.group(20))) {
                spec.endSecond = matcher.group(20).replace(":", "").replace("：", "");
            }
            spec.endAmPm = matcher.group(21);


            // A three-character year containing '\' or '/' with a month but no day is shifted
            // down: the year text becomes the month and the month becomes the day.
            if (!isBlank(spec.year) && !isBlank(spec.month) && isBlank(spec.day) &&
                    spec.year.length() == 3 && (spec.year.contains("\\") || spec.year.contains("/"))) {
                // 204/23
                spec.day = spec.month;
                spec.month = spec.year;
                spec.year = "";
            }


            // The am/pm text is lowercased and its dots are dropped, so "A.M." and "p.m." map to
            // 上午 and 下午. This applies only when no period group matched, and any other text leaves
            // the period null.
            if (spec.startAmPm != null && spec.startPeriod == null) {
                if ("am".equals(spec.startAmPm.toLowerCase().replace(".", ""))) {
                    spec.startPeriod = "上午";
                } else if ("pm".equals(spec.startAmPm.toLowerCase().replace(".", ""))) {
                    spec.startPeriod = "下午";
                }

            }

            if (spec.endAmPm != null && spec.endPeriod == null) {
                if ("am".equals(spec.endAmPm.toLowerCase().replace(".", ""))) {
                    spec.endPeriod = "上午";
                } else if ("pm".equals(spec.endAmPm.toLowerCase().replace(".", ""))) {
                    spec.endPeriod = "下午";
                }

            }


            // An end with no period of its own takes the start's period, which DateUtil.parseHour
            // in toRange then applies to the end hour.
            if (!isBlank(spec.startPeriod) && isBlank(spec.endPeriod)) {
                spec.endPeriod = spec.startPeriod;
            }

            // 4/2009-4/2016 --- don't deal with it
            // 9到12-25    2016年1月29日到4月17日住宿
            if (!(isBlank(spec.month) || !isBlank(spec.year) || spec.month.length() >= 2)) {
                // Skips a one-character month when no year was captured.
                continue;
            }

            // 2002\8/6
            if (!isBlank(spec.year) && !isBlank(spec.month) &&
                    isBlank(spec.day) && spec.year.length() == 3 && !isBlank(spec.startHour)) {
                // Same shift as above for a three-character year, applied when a start hour is
                // present.
                spec.day = spec.month;
                spec.month = spec.year;
                spec.year = "";
            }
            // 4/12-16 4/12-7
            if (isBlank(spec.day) && !isBlank(spec.startHour)) {
                // A time with no day is not reported.
                continue;
            }

            // With no day, text under three characters is too short to trust.
            if (isBlank(spec.day) && aa.length() < 3) {
                continue;
            }

            // A day is accepted only if the text has '/', '-', '.' or 月.
            if (!isBlank(spec.day) && !(aa.contains("/") || aa.contains("-") || aa.contains(".") || aa.contains("月"))) {
                continue;
            }

            // 18-19时
            if (ResultResolver.isExcluded(lastMatch.replace("-", ""))
                    && !(!isBlank(spec.year) && !isBlank(spec.month) && !isBlank(spec.day) && spec.year.replace("-", "").length() == 4)) {
                // Skips text that is excluded once '-' is removed, unless a full year, month and
                // day were found whose year is four characters without '-'.
                continue;
            }

            DateTimeSpec resolved = (DateTimeSpec) ResultResolver.resolve(spec);
            // The resolver's result is cast back to DateTimeSpec. A null result, or one that
            // prints as empty, rejects the match.
            if (resolved == null || TextUtils.isEmpty(resolved.toString())) continue;

            String mresult = resolved.toString();
            if (mresult != null) {

                // The reported text is narrowed to the resolved form when it contains that form.
                if (aa.contains(mresult)) {
                    aa = mresult;
                }

                // A weekday found in the text becomes the suffix, and the text is narrowed again
                // if it contains the longer resolved string.
                if (DateUtil.extractWeekday(aa) != null) {
                    resolved.suffix = DateUtil.extractWeekday(aa);
                    String last = resolved.toString();
                    if (aa.contains(last)) {
                        aa = last;
                    }
                }

                // baseTime anchors relative values such as a missing year.
                CalendarBubbleItem item = resolved.toRange(baseTime);

                if (item != null) {

                    // A trailing range connector is trimmed from the reported text, e.g. "3月5日到"
                    // becomes "3月5日".
                    String tmp = aa.substring(aa.length() - 1);
                    if (tmp.contains("到") || tmp.contains("-") || tmp.contains("~") || tmp.contains("至")) {
                        aa = aa.substring(0, aa.length() - 1);
                    }

                    ActionContext context = createContext();
                    context.setText(aa);
                    // The index is group 1's start in this text shifted by baseOffset.
                    context.setStartIndex(matcher.start(1) + baseOffset);

                    item.setContext(context);
                    item.setBody(sourceTag);
                    context.addAction(item);
                    actions.add(context);

                    // The reported text is cut out of the result. The matcher goes on over the
                    // original text past this match, so the same span cannot yield a second
                    // action, and the loop ends once nothing left matches.
                    result = result.replace(aa, "");
                }
            }
        }
        // The input with every reported text removed.
        return result;
    }

    /**
     * Rules apply in order. A span containing 月 without 本, 当 or 次 is accepted at once. Otherwise
     * it is rejected when 为 precedes it without '-', when a nearby character looks non-date, or
     * when the character right after it is in filterStrings.
     */
    private static boolean isValidSpan(String val, int start, int end) {
        final char[] filterStrings = {')', '）', '(', '（', '度', '【', '】', 'G', 'g', 'M', 'm',
                '处', '您', '尊', '分', '元', '[', ']', '年', '/', '位', '%'};

        if (val.substring(start, end).contains("月") && !val.substring(start, end).contains("本")
                && !val.substring(start, end).contains("当") && !val.substring(start, end).contains("次")) {
            return true;
        }

        // 为8.20号 为8.20 为4.4
        if (start - 1 >= 0 && val.substring(start - 1, start).contains("为") && !val.substring(start, end).contains("-")) {
            return false;
        }

        // The window is the last matched character plus the next four. For example, with val
        // length 10 and end 5, the check runs because 9 >= 9 and covers indexes 4 to 8. Any '4',
        // 'G', 'M', 'm', 流 or 【 in it rejects the span.
        if (val.length() - 1 >= end + 4) {
            // 4.20和3.14 --> 则false
            // 3.14处
            if (val.substring(end - 1, end + 4).contains("4") ||
                    val.substring(end - 1, end + 4).contains("G") ||
                    val.substring(end - 1, end + 4).contains("M") ||
                    val.substring(end - 1, end + 4).contains("m") ||
                    val.substring(end - 1, end + 4).contains("流") ||
                    val.substring(end - 1, end + 4).contains("【")) {
                return false;
            }

        }

        // The character immediately after the span must not be in filterStrings. A span ending the
        // text skips this test.
        if (end < val.length()) {
            final char c = val.charAt(end);
            boolean result = true;

            for (int i = 0; i < filterStrings.length; i++) {
                if (filterStrings[i] == c) {
                    result = false;
                    break;
                }
            }

            if (!result) {
                return result;
            }
        }
        return true;
    }


    /**
     * Turns the resolved date fields into a start and end time. The start date comes from year,
     * month and day or week. End fields override the start values one by one, and the times are
     * then added.
     */
    public static class DateTimeSpec extends DateFields {
        CalendarBubbleItem toRange(long baseTime) {
            // A year with no month cannot be placed, so no item is made.
            if (!isBlank(year) && isBlank(month)) return null;

            int yearInt = DateUtil.parseYear(year, baseTime);
            DateUtil.ParsedValue monthFields = DateUtil.parseMonth(month, baseTime);
            int monthInt = monthFields.value;
            // A carry means parsing rolled the month into the next year.
            if (monthFields.carry) {
                yearInt++;
            }
            int dayInt = 0;

            long startMillis = 0;
            // A day takes priority over a week. With neither, the start is the first of the month.
            if (!isBlank(day)) {
                DateUtil.ParsedValue dayFields = DateUtil.parseDay(day, baseTime, monthInt);
                dayInt = dayFields.value;
                if (dayFields.carry) {
                    monthInt++;
                    // Example: a day carry from month 12 gives 13, which wraps to month 1 of the
                    // next year.
                    if (monthInt > 12) {
                        yearInt++;
                        monthInt = 1;
                    }
                }
                startMillis = DateUtil.toMillis(yearInt, monthInt, dayInt);
            } else if (!isBlank(week)) {
                DateUtil.ParsedValue dayFields = DateUtil.parseWeekday(week, yearInt, monthInt, baseTime);
                dayInt = dayFields.value;
                if (dayFields.carry) {
                    monthInt++;
                    if (monthInt > 12) {
                        yearInt++;
                        monthInt = 1;
                    }
                }
                startMillis = DateUtil.toMillis(yearInt, monthInt, dayInt);
            } else {
                startMillis = DateUtil.toMillis(yearInt, monthInt, 1);
            }

            // DateUtil.toMillis returns -1 when the date can't be built.
            if (startMillis == -1) {
                return null;
            }

            // 根据时段设置默认的起止小时
            if ((!isBlank(day) || !isBlank(week)) && !isBlank(startPeriod) && isBlank(startHour) && isBlank(endHour)) {
                // Defaults apply only with a day or week, a period and no hours: 上午 8 to 11, 中午 11
                // to 13, 下午 13 to 18, 晚上 18 to 21. Any other period leaves the hours blank.
                if (startPeriod.contains("上午")) {
                    startHour = "8";
                    endHour = "11";
                } else if (startPeriod.contains("中午")) {
                    startHour = "11";
                    endHour = "13";
                } else if (startPeriod.contains("下午")) {
                    startHour = "13";
                    endHour = "18";
                } else if (startPeriod.contains("晚上")) {
                    startHour = "18";
                    endHour = "21";
                }
            }

            // The year, month and day ints still hold the start values, so any end part left blank
            // inherits them. For example, a start of 2018, 3, 5 with only end day 8 ends on 2018,
            // 3, 8.
            if (!isBlank(endYear)) {
                yearInt = DateUtil.parseYear(endYear, baseTime);
            }
            if (!isBlank(endMonth)) {
                DateUtil.ParsedValue monthFields2 = DateUtil.parseMonth(endMonth, baseTime);
                monthInt = monthFields2.value;
                if (monthFields2.carry) {
                    yearInt++;
                }
            }

            long endMillis = 0;
            if (!isBlank(endDay)) {
                DateUtil.ParsedValue dayFields2 = DateUtil.parseDay(endDay, baseTime, monthInt);
                dayInt = dayFields2.value;
                if (dayFields2.carry) {
                    monthInt++;
                    if (monthInt > 12) {
                        yearInt++;
                        monthInt = 1;
                    }
                }
            } else if (!isBlank(endWeek)) {
                DateUtil.ParsedValue dayFields2 = DateUtil.parseWeekday(endWeek, yearInt, monthInt, baseTime);
                dayInt = dayFields2.value;
                if (dayFields2.carry) {
                    monthInt++;
                    if (monthInt > 12) {
                        yearInt++;
                        monthInt = 1;
                    }
                }
            } // else keep them

            // 上周 and 下周 move the end day by seven only when both the start and end have a week.
            if (!isBlank(endWeek) && !isBlank(week)) {
                if (week.contains("上周")) {
                    dayInt -= 7;
                } else if (week.contains("下周")) {
                    dayInt += 7;
                }
            }

            // With no end fields, the end equals the start. A failed end date also falls back to
            // the start below.
            if (!isBlank(endYear) || !isBlank(endMonth) || !isBlank(endDay) || !isBlank(endWeek)) {
                endMillis = DateUtil.toMillis(yearInt, monthInt, dayInt);
            } else {
                endMillis = startMillis;
            }

            if (endMillis == -1) {
                endMillis = startMillis;
            }

            int startHourInt = 0;
            int startMinuteInt = 0;
            int endHourInt = 0;
            int endMinuteInt = 0;

            // 没有解析到小时-- 上周三, 明天,周五 all_day
            boolean allDay = true;
            // A start hour makes the event timed. A missing end hour or end minute repeats the
            // start's value.
            if (!isBlank(startHour)) {
                allDay = false;

                startHourInt = DateUtil.parseHour(startHour, startPeriod);

                if (!isBlank(startMinute)) {
                    startMinuteInt = DateUtil.parseMinute(startMinute);
                }

                if (!isBlank(endHour)) {
                    endHourInt = DateUtil.parseHour(endHour, endPeriod);
                } else {
                    endHourInt = startHourInt;
                }
                if (!isBlank(endMinute)) {
                    endMinuteInt = DateUtil.parseMinute(endMinute);
                } else {
                    endMinuteInt = startMinuteInt;
                }
            }

            // For example, 14:30 adds 14 × 3,600,000 + 30 × 60,000 = 52,200,000 ms to the day's
            // start.
            startMillis += startHourInt * 3600 * 1000L + startMinuteInt * 60 * 1000L;
            endMillis += endHourInt * 3600 * 1000L + endMinuteInt * 60 * 1000L;


            // all day
            String tmp = lastMatch.substring(lastMatch.length() - 1);
            // A match ending in a range connector is treated as timed, not all day.
            if (tmp.contains("到") || tmp.contains("-") || tmp.contains("~") || tmp.contains("至")) {
                allDay = false;
            }

            CalendarBubbleItem entity = new CalendarBubbleItem(null);
            entity.allDay = allDay;
            entity.startTime = startMillis;
            entity.endTime = endMillis;
            // Marked resolved so the item carries fixed times.
            entity.resolved = true;
            return entity;
        }
    }
}
