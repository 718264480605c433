package unnamed;

/**
 * The text pieces one date match fills. The three date grammars use their own slot names;
 * toString() gives the filled slots joined in slot order, the resolved form of the match.
 */
public abstract class DateFields {
    public String year;
    public String yearText;
    public String yearOffsetText;
    public String yearSuffix;
    public String month;
    public String monthText;
    public String endMonthOffsetText;
    public String day;
    public String dayText;
    public String week;
    public String weekday;
    public String suffix;
    public String zoneText;
    public String ampm;
    public String ampmText;
    public String ampmMarker;
    public String startAmPm;
    public String startPeriod;
    public String periodText;
    public String hour;
    public String hourText;
    public String startHour;
    public String hourSuffix;
    public String minute;
    public String minuteText;
    public String startMinute;
    public String second;
    public String secondText;
    public String startSecond;
    public String yearEnd;
    public String endYear;
    public String endYearText;
    public String monthEnd;
    public String endMonth;
    public String endMonthText;
    public String dayEnd;
    public String endDay;
    public String endDayText;
    public String weekEnd;
    public String endWeek;
    public String endSuffix;
    public String ampmEnd;
    public String endAmpmText;
    public String ampmEndMarker;
    public String endAmPm;
    public String endPeriod;
    public String endPeriodText;
    public String hourEnd;
    public String endHour;
    public String endHourText;
    public String minuteEnd;
    public String endMinute;
    public String endMinuteText;
    public String secondEnd;
    public String endSecond;
    public String endSecondText;

    private String[] slots() {
        return new String[]{year, yearText, yearOffsetText, yearSuffix, month, monthText, endMonthOffsetText, day, dayText, week, weekday, suffix, zoneText, ampm, ampmText, ampmMarker, startAmPm, startPeriod, periodText, hour, hourText, startHour, hourSuffix, minute, minuteText, startMinute, second, secondText, startSecond, yearEnd, endYear, endYearText, monthEnd, endMonth, endMonthText, dayEnd, endDay, endDayText, weekEnd, endWeek, endSuffix, ampmEnd, endAmpmText, ampmEndMarker, endAmPm, endPeriod, endPeriodText, hourEnd, endHour, endHourText, minuteEnd, endMinute, endMinuteText, secondEnd, endSecond, endSecondText};
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String slot : slots()) {
            if (slot != null && slot.length() > 0)
                sb.append(slot);
        }
        return sb.toString();
    }
}
