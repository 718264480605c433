/*
 * Finds time expressions, optionally with an end time, in text, turns each into a calendar item
 * and records where it was found. extract runs TIME_PATTERN over the text, filters out ambiguous
 * or excluded hits, and copies the capture groups into a ResolvedTime. It then calls toEntity to
 * build the item from baseTime. Each accepted word is removed from the working text and matching
 * restarts from its beginning, so the returned string is the text with all accepted words removed.
 */
package unnamed;

import android.text.TextUtils;

import sms.model.ActionContext;
import app.action.model.CalendarBubbleItem;
import com.calrorix.android.contacts.common.CommonConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期表达式解析器
 */
public class TimeExpressionParser extends BaseParser {

    /**
     * Compiled once from a string decrypted with CryptoUtil; extract reads groups 1 to 11: the
     * whole expression, then period, hour, minute, second and am/pm for the start and the same
     * five for the end.
     */
    protected static final Pattern TIME_PATTERN = Pattern.compile(CryptoUtil.decryptString("1c8eb9b768f7323096c8c64a1ea642774dbd79c4c3bdd8984524f638412c627adf4c203029e7b2849a4ce70e0b64f2b7fff9c1c871b95274c7d8fd3a4081645516cd255db93afd0543924eae2750b4fef80a57a2d77c06efdb28ac3e418671ee9a4babd45f28859f8242f71bcd8a9a265e50d97b03264514b7a1cd71eab96e7b3bec42aab2e4295129eae709606a3d121e5bacf0cccdd0e7439fe7b50a6aad0b52be92c3427c36733beb0bb5e00f1064331eff258279d29e2c9954d5fd931ddb27321830625cb5bbd1b5547a8a777f42d4ddf164640ad6b1ff2eea4cd34b1ff84b9ce363af56ebef7d4c1b9bb5b75b63fc9415703f4301ccbc8bdbdf26a172f95e50d97b03264514b7a1cd71eab96e7b3bec42aab2e4295129eae709606a3d121bb05ecb94eb249f90cc2968cd40ee1cb4d2863acc84ed59d317af37e60911f206a282a733ea0bbcdf33cb7b3e8808de50e37f05d9093419ff15ad2ff9720f66c10d1968be2bc642359a772ef5312a6b92d4a605d50e22c6185728ae9360e63b96c8c64a1ea642774dbd79c4c3bdd8984524f638412c627adf4c203029e7b2849a4ce70e0b64f2b7fff9c1c871b95274c7d8fd3a4081645516cd255db93afd0543924eae2750b4fef80a57a2d77c06efdb28ac3e418671ee9a4babd45f28859f8242f71bcd8a9a265e50d97b03264514b7a1cd71eab96e7b3bec42aab2e4295129eae709606a3d121e5bacf0cccdd0e7439fe7b50a6aad0b52be92c3427c36732a250eb1d99a82bafc9415703f4301ccbc8bdbdf26a172f95e50d97b03264514b7a1cd71eab96e7b3bec42aab2e4295129eae709606a3d12e0ce2eb7c5875a90f2dda8a87d49a51226d758fee7d6fa75010dfc9899238a513e91fd82cd3e9c86b5dfcd2a5577a88f5ff6d67215497537854b03699b10d51ae75fb6904f720948222e8b1f1a6196310c74a880d9559396b2942d61e0088a74a2e35cb01cbf2bf8c5264074597261be00c56256303e6beffbd0fdd69a6e5d102c3190c92d0df5c1225e2fec05f58f8e",
            CommonConstants.DECRYPT_KEY));

    /**
     * Carries the captured text fields and turns them into a CalendarBubbleItem with start and end
     * times in milliseconds.
     */
    public static class ResolvedTime extends DateFields {
        CalendarBubbleItem toEntity(long cUtc) {
            // Returns null when ResultResolver yields nothing or an empty text; cUtc is passed to
            // every DateUtil parser below.
            DateFields simpDate = ResultResolver.resolve(this);
            if(simpDate == null || TextUtils.isEmpty(simpDate.toString()))
                return null;
            int year = DateUtil.parseYear(yearText, cUtc);
            DateUtil.ParsedValue yearOffsetFields = DateUtil.parseMonth(yearOffsetText, cUtc);
            int month = yearOffsetFields.value;
            // A set carry flag moves the next larger field up by one; a month pushed past 12
            // resets to 1 and bumps the year, e.g. a day carry in December gives January of the
            // next year.
            if(yearOffsetFields.carry) {
                ++year;
            }

            int day;

            if (!BaseParser.isEmpty(dayText)) {
                DateUtil.ParsedValue monthFields = DateUtil.parseDay(dayText, cUtc, month);
                day = monthFields.value;
                if (monthFields.carry) {
                    ++month;
                    if (month > 12) {
                        ++year;
                        month = 1;
                    }
                }
            } else if(!BaseParser.isEmpty(monthText)) {
                DateUtil.ParsedValue dayFields = DateUtil.parseWeekday(monthText, year, month, cUtc);
                day = dayFields.value;
                if (dayFields.carry) {
                    ++month;
                    if (month > 12) {
                        ++year;
                        month = 1;
                    }
                }
            } else {
                // Neither dayText nor monthText is set here, so the day is whatever parseDay
                // returns for the empty dayText.
                day = DateUtil.parseDay(dayText, cUtc, month).value;
            }

            // 明早 moves the day forward one; 明晚 does the same and becomes 晚上; 今晚 becomes 晚上 on the
            // same day, so parseHour receives 晚上 for both evening forms.
            if(!BaseParser.isEmpty(periodText)) {
                if("明早".equals(periodText))
                    ++day;
            }

            if(!BaseParser.isEmpty(periodText)) {
                if ("明晚".equals(periodText)) {
                    ++day;
                    periodText = "晚上";
                }
            }

            if(!BaseParser.isEmpty(periodText)) {
                if ("今晚".equals(periodText)) {
                    periodText = "晚上";
                }
            }

            // A result of -1 from toMillis means the date could not be built, and the whole item
            // is dropped.
            long hourCUtc = DateUtil.toMillis(year, month, day);
            if(hourCUtc == -1) {
                return null;
            }
            // End year and month default to the start ones; the end day comes from endDayText or,
            // failing that, from parseWeekday on endMonthText, with the same carry rules as the
            // start.
            int endYear;
            if(!BaseParser.isEmpty(endYearText)) {
                endYear = DateUtil.parseYear(endYearText, cUtc);
            } else {
                endYear = year;
            }
            int endMonth;
            int endDay;
            if(!BaseParser.isEmpty(endMonthOffsetText)) {
                DateUtil.ParsedValue endMonthOffsetFields = DateUtil.parseMonth(endMonthOffsetText, cUtc);
                endMonth = endMonthOffsetFields.value;
                if(endMonthOffsetFields.carry) {
                    ++endYear;
                }
            } else {
                endMonth = month;
            }
            if(!BaseParser.isEmpty(endDayText)) {
                DateUtil.ParsedValue endDayFields = DateUtil.parseDay(endDayText, cUtc, endMonth);
                endDay = endDayFields.value;
                if(endDayFields.carry) {
                    ++endMonth;
                    if (endMonth > 12) {
                        ++endYear;
                        endMonth = 1;
                    }
                }
            } else {
                DateUtil.ParsedValue endMonthFields = DateUtil.parseWeekday(endMonthText, endYear, endMonth, cUtc);
                endDay = endMonthFields.value;
                if(endMonthFields.carry) {
                    ++endMonth;
                    if (endMonth > 12) {
                        ++endYear;
                        endMonth = 1;
                    }
                }
            }
            // 只要给出了结束日期的任一部分，结束时间就按结束日期计算
            if(!BaseParser.isEmpty(endYearText) || !BaseParser.isEmpty(endMonthOffsetText) || !BaseParser.isEmpty(endDayText)) {
                day = endDay;
                year = endYear;
                month = endMonth;
            }

            long hourEUtc = DateUtil.toMillis(year, month, day);
            // An end date that cannot be built falls back to the start date.
            if(hourEUtc == -1) {
                hourEUtc = hourCUtc;
            }
            int hourValue = 0, minute = 0, ehourValue = 0, eminute = 0;

            boolean allDay = true;
            // Without an hour the item is all-day at the dates' starts; otherwise a missing end
            // hour or minute copies the start one.
            if(!BaseParser.isEmpty(hourText)) {
                allDay = false;
                hourValue = DateUtil.parseHour(hourText, periodText);
                if(!BaseParser.isEmpty(minuteText)) {
                    minute = DateUtil.parseMinute(minuteText);
                }
                if(!BaseParser.isEmpty(endHourText)) {
                    ehourValue = DateUtil.parseHour(endHourText, endPeriodText);
                } else {
                    ehourValue = hourValue;
                }
                if(!BaseParser.isEmpty(endMinuteText)) {
                    eminute = DateUtil.parseMinute(endMinuteText);
                } else {
                    eminute = minute;
                }
            }
            CalendarBubbleItem item = new CalendarBubbleItem(null);
            item.allDay = allDay;
            if(allDay) {
                item.startTime = hourCUtc;
                item.endTime = hourEUtc;
            } else {
                // Seconds are ignored; e.g. 14:30 adds 14 × 3,600,000 + 30 × 60,000 = 52,200,000
                // ms to the date.
                item.startTime = hourCUtc + hourValue * 3600000L + minute * 60000L;
                item.endTime = hourEUtc + ehourValue * 3600000L + eminute * 60000L;
            }
            item.resolved = true;
            return item;
        }
    }

    @Override
    public String extract(String text, List<ActionContext> list) {
        // target is the working text: accepted words are cut from it and the matcher is rebuilt,
        // so later positions refer to the shortened text.
        Matcher matcher = TIME_PATTERN.matcher(text);
        String target = text;
        while(matcher.find()) {
            // Skips 一点 used as an hour when the three characters before the hour group contain
            // none of 在, 时间 or 于, since 一点 also means a little.
            if(("一点".equals(matcher.group(1)))
                    && matcher.group(3) != null && matcher.start(3) - 3 >= 0
                    && !target.substring(matcher.start(3) - 3, matcher.start(3)).contains("在")
                    && !target.substring(matcher.start(3) - 3, matcher.start(3)).contains("时间")
                    && !target.substring(matcher.start(3) - 3, matcher.start(3)).contains("于"))
                continue;
            int end = matcher.end(0);
            if(!DateTimeExtractor.isValidSpan(target, matcher.start(0), end)) {
                continue;
            };
            // The pattern must expose at least eleven groups, all of which are read below.
            if(matcher.groupCount() < 11)
                continue;
            String word = matcher.group(1);

            String value = matcher.group(1);
            // Drops the word if ResultResolver excludes it as is, without separators or without a
            // range word, if it is one character long, or if it is numeric and either parses as a
            // number or is excluded after DigitNormalizer.
            if(ResultResolver.isExcluded(value)
                    || ResultResolver.isExcluded(value.replace("-", "").replace(":", "").replace("：", "").replace(" ", ""))
                    || ResultResolver.isExcluded(value.replace("到", ""))
                    || ResultResolver.isExcluded(value.replace("至", ""))
                    || ResultResolver.isExcluded(value.replace("分", ""))
                    || word.length() == 1
                        || ((DateUtil.isNumeric(word) && DateUtil.parseNumber(word) != -1))
                        || ((DateUtil.isNumeric(word) && ResultResolver.isExcluded(DigitNormalizer.normalize(word))))
                    )
                continue;
            ResolvedTime resolved = new ResolvedTime();
            resolved.periodText = matcher.group(2);
            if(!isEmpty(matcher.group(3))) {
                // Colons, both ASCII and full-width, are stripped from the hour, minute and second
                // texts and their end counterparts.
                resolved.hourText = matcher.group(3).replace(":","").replace("：","");
            }
            if(!isEmpty(matcher.group(4))) {
                resolved.minuteText = matcher.group(4).replace(":","").replace("：","");
            }
            if(!isEmpty(matcher.group(5))) {
                resolved.secondText = matcher.group(5).replace(":","").replace("：","");
            }
            resolved.ampmText = matcher.group(6);
            // With no period text, an hour followed directly by a minute text that is not numeric
            // has both cleared.
            if(isEmpty(matcher.group(2)) && !isEmpty(matcher.group(3)) && !isEmpty(matcher.group(4)) && matcher.end(3) == matcher.start(4)) {
                if(!DateUtil.isNumeric(resolved.minuteText)) {
                    resolved.hourText = "";
                    resolved.minuteText = "";

                }
            }
            resolved.endPeriodText = matcher.group(7);
            if(!isEmpty(matcher.group(8))) {
                resolved.endHourText = matcher.group(8).replace(":","").replace("：","");
            }
            if(!isEmpty(matcher.group(9))) {
                resolved.endMinuteText = matcher.group(9).replace(":","").replace("：","");
            }
            if(!isEmpty(matcher.group(10))) {
                resolved.endSecondText = matcher.group(10).replace(":","").replace("：","");
            }
            resolved.endAmpmText = matcher.group(11);

            // am or pm, in any case and with dots removed (P.M. gives pm), fills an empty period
            // with 上午 or 下午; the end period then inherits the start period when still empty.
            if(resolved.ampmText != null && resolved.periodText == null) {
                if ("am".equals(resolved.ampmText.toLowerCase().replace(".", ""))) {
                    resolved.periodText = "上午";
                } else if ("pm".equals(resolved.ampmText.toLowerCase().replace(".", ""))) {
                    resolved.periodText = "下午";
                }
            }
            if(resolved.endAmpmText != null && resolved.endPeriodText == null) {
                if ("am".equals(resolved.endAmpmText.toLowerCase().replace(".", ""))) {
                    resolved.endPeriodText = "上午";
                } else if ("pm".equals(resolved.endAmpmText.toLowerCase().replace(".", ""))) {
                    resolved.endPeriodText = "下午";
                }
            }
            if(!isEmpty(resolved.periodText) && isEmpty(resolved.endPeriodText)) {
                resolved.endPeriodText = resolved.periodText;
            }
            // Continues only when a minute was captured or the word contains 点 or 时, and the word
            // is numeric or contains a backslash or slash.
            if((isEmpty(resolved.minuteText)
                    && !word.contains("点") && !word.contains("时"))
                || (!DateUtil.isNumeric(word)
                    && !word.contains("\\") && !word.contains("/")))
                continue;
            CalendarBubbleItem entity = resolved.toEntity(baseTime);
            if(entity == null)
                continue;
            // The word is narrowed to the resolved fields' own text when it contains it, then
            // again after adding the weekday found in the word.
            String newWord = resolved.toString();
            if(word.contains(newWord))
                word = newWord;
            if(DateUtil.extractWeekday(word) != null) {
                resolved.zoneText = DateUtil.extractWeekday(word);
                newWord = resolved.toString();
                if(word.contains(newWord))
                    word = newWord;
            }
            // A trailing range separator (到, -, ~ or 至) is trimmed from the word.
            String lastWord = word.substring(word.length() - 1);
            if(lastWord.contains("到")  || lastWord.contains("-") || lastWord.contains("~") || lastWord.contains("至")) {
                word = word.substring(0, word.length() - 1);
            };
            ActionContext actionContext = this.createContext();
            actionContext.setText(word);
            // The start index is the match position in target plus baseOffset.
            actionContext.setStartIndex(matcher.start(1) + baseOffset);
            entity.setContext(actionContext);
            entity.setBody(sourceTag);
            actionContext.addAction(entity);
            list.add(actionContext);
            // Every occurrence of the word is removed before rematching from the start of target.
            target = target.replace(word, "");
            matcher = TIME_PATTERN.matcher(target);
        }
        return target;
    }
}
