/*
 * Makes a recognised date in note text clickable. A tap opens a two-item menu that either asks a
 * calendar app to insert an event for the span's times or copies the title to the clipboard.
 * addEvent derives the end time and all-day flag, then chooses the intent form by whether the
 * calendar package is installed. Each failure is reported with a toast rather than thrown.
 */
package com.motorola.cn.notes.span;

import textparser.event.calendar.util.CalendarHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.NotesUtils;

import java.util.List;

public class DateSpan extends ClickableSpan {
    private Activity activity;
    private String title;
    private String description;
    /**
     * Epoch millisecond times, adjusted in addEvent before going into the calendar intent. A start
     * of 0 or below is rejected there with a toast.
     */
    private long end;
    private long start;

    public DateSpan(Activity activity, String title, String description, long start, long end) {
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
    }

    private void showMenu(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item 0 passes the description, not the title, as the text searched for a location and
        // used as the event description. Item 1 copies the title. Other indexes do nothing.
        builder.setItems(R.array.menu_date, (dialog, which) -> {
            switch (which) {
                case 0: {
                    addEvent(activity, description, start, end);
                    break;
                }
                case 1: {
                    NotesUtils.copyToClipboard(activity, title);
                    break;
                }
                default:
                    break;
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        showMenu(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.getColor(R.color.link));
    }

    private void addEvent(Context context, String title, long beginTime, long endTime) {
        String eventUriString = CalendarHelper.getEventUri();
        // Only the first location found is used. A null or empty list leaves the location extra
        // null.
        List<String> list = CalendarHelper.extractLocations(title);
        String eventLoction = (list != null && list.size() > 0)
                ? list.get(0)
                : null;
        boolean isFullDay = false;
        try {
            if (beginTime > 0) {
                long millis = (1000L) * (60L) * (60L) * (24L);
                // With a later end, the event is all-day only when both times leave exactly 16
                // hours' worth of milliseconds modulo one day. Otherwise an aligned start becomes
                // a zero-length all-day event, and any other start gets a two-hour slot, e.g.
                // begin 1000 gives end 7201000.
                if(endTime > beginTime){
                    if (beginTime % millis == 16 * 3600 * 1000L
                            && endTime % millis == 16 * 3600 * 1000L) {
                        isFullDay = true;
                    }
                } else if(beginTime % millis == 16 * 3600 * 1000L){
                    isFullDay = true;
                    endTime = beginTime;
                } else {
                    endTime = beginTime + (1000L) * (60L) * (60L) * (2L);
                }

                // The event title is always the fixed reminder string; the note text goes into the
                // description extra instead.
                String calendarEventTitle = activity.getString(R.string.action_remind_calendar);
                Intent intent;
                // The insert action with the helper's event URI is used only when that package is
                // present. Otherwise a generic edit intent typed as an event item is sent.
                if (NotesUtils.isPackageInstalled(context, "com.android.calendar")) {
                    intent = new Intent(Intent.ACTION_INSERT).setData(Uri.parse(eventUriString));
                } else {
                    intent = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");
                }
                intent.putExtra("beginTime", beginTime)
                        .putExtra("endTime", endTime)
                        .putExtra("title", calendarEventTitle)
                        .putExtra("description", title)
                        .putExtra("hasAlarm", 1)
                        .putExtra("minutes", 30)
                        .putExtra("allDay", isFullDay)
                        .putExtra("eventLocation", eventLoction);
                // The new-task flag lets the intent start from any Context, not only an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.add_calendar_falied_illegal_time, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (ActivityNotFoundException e) {
            // No app could take the intent, so it is reported as unavailable. Any other exception
            // gets a generic failure toast instead.
            Logger.error("DateSpan", e.getMessage());
            Toast.makeText(context, R.string.add_calendar_unavailable, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error("DateSpan", "remindEvent error :: " + e.toString());
            Toast.makeText(context, R.string.add_calendar_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
