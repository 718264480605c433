/*
 * Scans every note once, classifies each by the elements in its JSON content, and sends the
 * resulting counts as analytics events. reportStats stores the report time, walks the cursor,
 * calls countNote per row to bump the instance counters, then emits seven events. The counters are
 * fields that are never reset, so a second reportStats on the same instance adds to the earlier
 * totals.
 */
package com.motorola.cn.notes.log;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.util.NotesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteStatsCollector {

    private int textOnlyCount = 0;
    private int picOnlyCount = 0;
    private int textPicCount = 0;
    private int textPicCheckCount = 0;
    private int checkCount = 0;
    private int checkAllCount = 0;

    private Cursor cursor;

    public void reportStats() {
        SharedPreferences.Editor editor = NotesUtils.getDefaultPreferences().edit();
        // Saved before the cursor is checked, so the time is recorded even when there are no notes
        // and no events are sent.
        editor.putLong("last_xlog_time", System.currentTimeMillis());
        editor.commit();

        cursor = NoteInfoDao.getInstance().getAllCursor();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        int noteCount = cursor.getCount();

        while (cursor.moveToNext()) {
            // Column 7 is parsed as a JSON array of content elements, each with an int type and,
            // for text and checkbox items, a text string.
            String coords = cursor.getString(7);
            countNote(coords);
        }
        cursor.close();

        String category = "NOTE";
        Analytics.trackEvent(category, "note_count", "note_count", noteCount);
        Analytics.trackEvent(category, "note_text_count", "note_text_count", textOnlyCount);
        Analytics.trackEvent(category, "note_pic_count", "note_pic_count", picOnlyCount);
        Analytics.trackEvent(category, "note_textpic_count", "note_textpic_count", textPicCount);
        Analytics.trackEvent(category, "note_textpiccheck_count", "note_textpiccheck_count", textPicCheckCount);
        Analytics.trackEvent(category, "note_check_count", "note_check_count", checkCount);
        Analytics.trackEvent(category, "note_checkall_count", "note_checkall_count", checkAllCount);

        Log.e("wlm", "onlyTextNotesCount " + textOnlyCount + ", onlyPicNotesCount " + picOnlyCount);
        Log.e("wlm", "textPicNotesCount " + textPicCount + ", textPicCheckboxTxt " + textPicCheckCount);
        Log.e("wlm", "checkboxTxtCount " + checkCount + ", checkboxCount " + checkAllCount);
    }

    private void countNote(String coords) {
        boolean hasText = false;
        boolean hasPic = false;
        boolean hasCheck = false;
        boolean hasCheckText = false;

        // A parse error stops the scan but keeps flags already set, so a partly readable note is
        // still classified by the elements read before it.
        try {
            JSONArray data = new JSONArray(coords);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                int type = obj.getInt("type");

                // 0: text, 1: picture, 2: checkbox
                if (type == 0) {
                    String text = obj.getString("text");
                    if (!TextUtils.isEmpty(text)) {
                        hasText = true;
                    }
                } else if (type == 1) {
                    hasPic = true;
                } else if (type == 2) {
                    hasCheck = true;
                    String text = obj.getString("text");
                    if (!TextUtils.isEmpty(text)) {
                        hasCheckText = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Text-only and picture-only exclude checkboxes, while the text-plus-picture bucket
        // ignores them. Example: a text element "hi" plus a checkbox with empty text lands in none
        // of these three and only raises checkAllCount; a note whose text elements are all empty
        // lands in none of the three either.
        if (hasText && !hasPic && !hasCheck) {
            textOnlyCount++;
        } else if (!hasText && hasPic && !hasCheck) {
            picOnlyCount ++;
        } else if (hasText && hasPic) {
            textPicCount++;
        }

        // textPicCheckCount is a subset of textPicCount, and checkCount is a subset of
        // checkAllCount.
        if (hasText && hasPic && hasCheckText) {
            textPicCheckCount++;
        }

        if (hasCheckText) {
            checkCount++;
        }

        if (hasCheck) {
            checkAllCount++;
        }
    }

}
