/*
 * Meeting-reminder SMS parser built on BaseSmsParser. The constructor sets excludePattern to
 * alternatives for cancelled or postponed meetings and an English "Meeting Reminder".
 * beforeExtract strips noise from currentText. fixEntries then post-processes extractedFields: it
 * cleans the subject, splits a single start-time range into start and end, moves a start time with
 * no end to 会议时间, trims and de-duplicates places, and drops the tip field. It calls reset when no
 * 提醒人 field exists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会议提醒
 */

public class MeetingParser extends BaseSmsParser {

    public MeetingParser(String currentText) {
        super(currentText);
        excludePattern = "申报取消|会议延期|会议推迟|Meeting Reminder|(?:例会|会议)延期";
    }

    /**
     * Each replaceAll rewrites currentText in turn, so later patterns see the output of earlier
     * ones; "\\(" and "\\)" match literal parentheses.
     */
    @Override
    public void beforeExtract() {
        currentText = currentText.replaceAll(":\\)", "");//去掉笑脸标记
        currentText = currentText.replaceAll("((?:今日)?[0-9]{0,2}:?(?:[0-9]{0,2})?)会议提醒", "会议提醒");//去掉会议提醒前的时间
        currentText = currentText.replaceAll("((?:会议推迟至)[0-9]{0,2}:?(?:[0-9]{0,2})?开始)", "");//会议推迟，去掉推迟至
        currentText = currentText.replaceAll("(\\(情景(?<![0-9])[0-2]?[0-9]:[0-6]?[0-9]:?[0-6]?[0-9]?\\-?[0-2]?[0-9]:[0-6]?[0-9]:?[0-6]?[0-9]?.+\\))", "");//去掉（情景+时间段）
    }

    /**
     * mergeResults and removeInvalid only delegate to the base class.
     */
    @Override
    protected void mergeResults(ServerConfig config) {
        super.mergeResults(config);
    }

    @Override
    protected void removeInvalid() {
        super.removeInvalid();
    }

    @Override
    protected void fixEntries() {
        super.fixEntries();

        // An empty or null field map ends the pass, which also guards every lookup below.
        if (extractedFields == null || extractedFields.size() == 0)
            return;

        //会议主题
        if (extractedFields.containsKey("会议主题")) {
            // Only the first subject is edited. A trailing "//" causes every "//" in it to be
            // removed, because replace is not anchored, so "a//b//" becomes "ab".
            List<String> subjects = getFieldValues("会议主题");
            String newSubject = subjects.get(0);
            if (newSubject.endsWith("//")) {
                newSubject = newSubject.replace("//", "");
            }
            getFieldValues("会议主题").set(0, newSubject);
        }

        //开始时间
        if (extractedFields.containsKey("开始时间")) {
            List<String> times = getFieldValues("开始时间");
            List<String> endTime = new ArrayList<>();
            // A split is only tried when exactly one start time was found.
            if (times != null && times.size() == 1) {
                String time = times.get(0);

                //日期前缀，其后为“开始-结束”时间
                String regex = "((?:\\(?(?:(?:20)?[12][0-9]\\-?)(?:[0-9]{1,2}\\-?)(?<![0-9])[0123]?[0-9]\\-?)\\s?\\(?(?:今日|今晚|下午|今天|明天|周.{0,1}|本周.{0,1}(?:上午|下午|晚上)?|下周.{0,1}|星期.{0,1})?\\)?\\s?(?:上午|下午|晚上)?)";
                Pattern placePrefixPattern = Pattern.compile(regex);
                Matcher placePrefixMatcher = placePrefixPattern.matcher(time);

                boolean matched = placePrefixMatcher.find();
                // The regex has one capturing group, so count is 1 and the branch depends on
                // whether find succeeded.
                int count = placePrefixMatcher.groupCount();
                if (matched && count == 1) {
                    String datePart = placePrefixMatcher.group(0);
                    // replace removes every copy of the matched prefix, leaving the time part.
                    String otherPart = time.replace(datePart, "");
                    if (otherPart.contains("-")) {
                        int lenth = otherPart.length();
                        // Exactly one hyphen must be present. For a prefix P and a remainder
                        // "14:00-16:00", the start becomes P + "14:00" and 结束时间 is set to
                        // ["16:00"], replacing any earlier entry.
                        int count2 = 0;
                        for (int i = 0; i <= lenth - 1; i++) {
                            if (otherPart.substring(i, i + 1).equals("-")) {
                                count2++;
                            }
                        }
                        if (count2 == 1) {
                            String[] timeArray = otherPart.split("-");
                            if (timeArray != null && timeArray.length == 2) {
                                String startTime = datePart + timeArray[0];
                                String realEndTime = timeArray[1];
                                endTime.add(realEndTime);
                                getFieldValues("开始时间").set(0, startTime);
                                extractedFields.put("结束时间", new ShowOptions("结束时间", endTime));
                            }
                        }
                    }
                } else {
                    // Without a prefix, a bare "14:00-16:00" splits into start "14:00" and end
                    // "16:00" the same way.
                    if (time.contains("-")) {
                        int lenth = time.length();
                        int count2 = 0;
                        for (int i = 0; i <= lenth - 1; i++) {
                            if (time.substring(i, i + 1).equals("-")) {
                                count2++;
                            }
                        }
                        if (count2 == 1) {
                            String[] timeArray = time.split("-");
                            if (timeArray != null && timeArray.length == 2) {
                                String realStartTime = timeArray[0];
                                String realEndTime = timeArray[1];
                                endTime.add(realEndTime);
                                getFieldValues("开始时间").set(0, realStartTime);
                                extractedFields.put("结束时间", new ShowOptions("结束时间", endTime));
                            }
                        }
                    }
                }
            }
            // Runs whenever 结束时间 is absent, including when several start times skipped the split.
            // For example, a lone "14:00" is removed from 开始时间 and stored as 会议时间.
            if (times != null && times.size() > 0 && !extractedFields.containsKey("结束时间")) {
                extractedFields.remove("开始时间");//有开始时间但是无结束时间，删除开始时间，添加为会议时间
                extractedFields.put("会议时间", new ShowOptions("会议时间", times));
            }
        }

        if (extractedFields.containsKey("会议地点")) {
            // A place is removed when another, longer place contains it after trimming, e.g. "Room
            // 3" goes when "Floor 2 Room 3" is present.
            List<String> places = getFieldValues("会议地点");

            List<String> filterPlaces = getFieldValues("会议地点");
            if (filterPlaces != null && filterPlaces.size() > 0) {
                for (int i = 0; i < filterPlaces.size(); i++) {
                    String placei = filterPlaces.get(i);
                    placei = placei.trim();
                    for (int j = 0; j < filterPlaces.size(); j++) {
                        String placej = filterPlaces.get(j);
                        placej = placej.trim();
                        if (placej.length() > placei.length()) {
                            if (placej.contains(placei)) {
                                places.remove(placei);
                            }
                        }
                    }
                }
            }

            // Keeps the first copy of each exact duplicate, in order; the field list is then
            // refilled from noRepeat.
            List<String> noRepeat = new ArrayList<>();
            for (Iterator<String> it = places.iterator(); it.hasNext(); ) {
                String place = it.next();
                if (noRepeat.contains(place)) {
                    it.remove();
                } else {
                    noRepeat.add(place);
                }
            }

            getFieldValues("会议地点").clear();
            getFieldValues("会议地点").addAll(noRepeat);
        }

        if (extractedFields.containsKey("会议地点")) {
            List<String> places = getFieldValues("会议地点");
            // With exactly one place, ",谢谢" is cut when the place ends with it; replace removes
            // every occurrence, not only the last.
            if (places != null && places.size() == 1) {
                String place = places.get(0);
                if (place.endsWith(",谢谢")) {
                    String newPlace = place.replace(",谢谢", "");
                    getFieldValues("会议地点").set(0, newPlace);
                }
            }
        }
        if (extractedFields.containsKey("温馨提示")) {
            extractedFields.remove("温馨提示");
        }


        // This check runs last; the edits above do not touch 提醒人, so only extraction decides
        // whether reset is called.
        if (!extractedFields.containsKey("提醒人")) {
            reset();
        }
    }
}
