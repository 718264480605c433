/*
 * Maps a note between its NoteInfo object, the notes_v2 table columns, and a JSON form. fromJson
 * rebuilds a note from JSON, and updateInfoFields fills in the image fields from the note's data
 * array when the JSON lacks img_files. fillFromCursor reads columns by position, so it relies on a
 * cursor built with the columnNames projection. toContentValues swaps nulls for empty strings to
 * suit the table's NOT NULL columns.
 */
package com.motorola.cn.notes.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Logger;
import com.syteza.sync.msg.JsonHelper;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteInfoColumns {

    /**
     * Returns the 14 notes_v2 columns in the order fillFromCursor reads them, so a query must use
     * this array as its projection for the positional reads to line up.
     */
    public static String[] columnNames() {
        return new String[]{
                "_id", "created_time", "modified_time",
                "alerted_time", "title", "summary",
                "plain", "data", "first_img",
                "img_folder", "folder_id", "is_upload",
                "uuid", "img_files"
        };
    }

    /**
     * Rebuilds firstImg and imgFiles from info.data, a JSON array whose entries of type 1 carry an
     * image "name". For example, names "a.jpg" then "b.jpg" give firstImg "a.jpg" and imgFiles
     * "a.jpg,b.jpg,", with a trailing comma. A JSON error is logged and swallowed, and imgFiles
     * keeps its old value.
     */
    public static void updateInfoFields(NoteInfo info) {
        Logger.debug("NoteInfoColumns", "updateInfoFields: ");
        try {
            String data = info.data;
            StringBuilder builder = new StringBuilder();
            JSONArray array = new JSONArray(data);
            // The reset happens only after the array has parsed, so bad data leaves the old
            // firstImg in place. A failure partway through the loop can leave firstImg changed
            // while imgFiles stays unchanged.
            info.firstImg = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object.getInt("type") == 1) {
                    //we only concern the img name
                    String content = object.getString("name");
                    if (info.firstImg == null) {
                        info.firstImg = content;
                    }
                    builder.append(content);
                    builder.append(",");
                }
            }
            info.imgFiles = builder.toString();
        } catch (JSONException e) {
            Logger.error("NoteInfoColumns", "updateInfoFields: update fields error");
            e.printStackTrace();
        }
    }

    /**
     * Writes every column except _id and uuid. A failing put is only printed, so the caller may
     * get a partly filled object.
     */
    public static JSONObject toJson(NoteInfo info) {
        JSONObject object = new JSONObject();
        try {
            object.put("created_time", info.createdTime);
            object.put("modified_time", info.modifiedTime);
            object.put("alerted_time", info.alertedTime);
            object.put("title", info.title);
            object.put("summary", info.summary);
            object.put("plain", info.plain);
            object.put("data", info.data);
            object.put("first_img", info.firstImg);
            object.put("img_folder", info.imgFolder);
            object.put("folder_id", info.folderId);
            object.put("is_upload", info.isUpload);
            object.put("img_files", info.imgFiles);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds a note that has no row id yet. The md5 argument becomes the uuid, or a random UUID is
     * used when md5 is null or empty.
     */
    public static NoteInfo fromJson(JSONObject jsonObj, String md5) {
        NoteInfo info = new NoteInfo(false);

        long createdTime = JsonHelper.getLong(jsonObj, "created_time");
        info.createdTime = createdTime;

        long lastModifyTime = JsonHelper.getLong(jsonObj, "modified_time");
        info.modifiedTime = lastModifyTime;

        long alertedTime = JsonHelper.getLong(jsonObj, "alerted_time");
        info.alertedTime = alertedTime;

        String title = JsonHelper.getString(jsonObj, "title");
        info.title = title;

        String summary = JsonHelper.getString(jsonObj, "summary");
        info.summary = summary;

        String plain = JsonHelper.getString(jsonObj, "plain");
        info.plain = plain;

        String data = JsonHelper.getString(jsonObj, "data");
        info.data = data;

        String first_img = JsonHelper.getString(jsonObj, "first_img");
        info.firstImg = first_img;

        String img_folder = JsonHelper.getString(jsonObj, "img_folder");
        info.imgFolder = img_folder;

        long folder_id = JsonHelper.getLong(jsonObj, "folder_id");
        info.folderId = folder_id;

        int is_upload = JsonHelper.getInt(jsonObj, "is_upload");
        info.isUpload = is_upload;

        if (TextUtils.isEmpty(md5)) {
            info.uuid = UUID.randomUUID().toString();
        } else {
            info.uuid = md5;
        }
        // Uses the stored image list when the JSON has one; otherwise it derives the list from the
        // data array just read.
        if (jsonObj.has("img_files")) {
            info.imgFiles = JsonHelper.getString(jsonObj, "img_files");
        } else {
            updateInfoFields(info);
        }
        return info;
    }

    /**
     * Expects the cursor to sit on a row that was queried with the columnNames projection. Any
     * exception, including the invalid-id check, is logged and swallowed, which leaves info partly
     * filled.
     */
    public static void fillFromCursor(Cursor cursor, NoteInfo info) {
        try {
            int columnIndex = 0;
            info.id = cursor.getInt(columnIndex++);
            // If this throws, info.id stays -1 and every later field keeps its previous value.
            if (info.id == -1) {
                throw new IllegalStateException("fill note :: invalid _id !!!");
            }
            info.createdTime = cursor.getLong(columnIndex++);
            info.modifiedTime = cursor.getLong(columnIndex++);
            info.alertedTime = cursor.getLong(columnIndex++);
            info.title = cursor.getString(columnIndex++);
            info.summary = cursor.getString(columnIndex++);
            info.plain = cursor.getString(columnIndex++);
            info.data = cursor.getString(columnIndex++);
            info.firstImg = cursor.getString(columnIndex++);
            info.imgFolder = cursor.getString(columnIndex++);
            info.folderId = cursor.getInt(columnIndex++);
            info.isUpload = cursor.getInt(columnIndex++);
            info.uuid = cursor.getString(columnIndex++);
            // The last column is read without the post-increment because nothing follows it.
            info.imgFiles = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("NoteInfoColumns", "fillNoteInfo: " + e);
        }
    }

    /**
     * Fills values for an insert or an update of notes_v2.
     */
    public static void toContentValues(ContentValues values, NoteInfo info) {
        // An id of -1 marks a note that is not yet stored. Leaving _id out then lets the INTEGER
        // PRIMARY KEY take a new rowid.
        if (info.id != -1) {
            values.put("_id", info.id);
        }
        values.put("created_time", info.createdTime);
        values.put("modified_time", info.modifiedTime);
        values.put("alerted_time", info.alertedTime);
        // An explicit null would break the column's NOT NULL constraint, because the DEFAULT
        // applies only when the column is left out. For that reason each text field falls back to
        // "".
        values.put("title", info.title == null ? "" : info.title);
        values.put("summary", info.summary == null ? "" : info.summary);
        values.put("plain", info.plain == null ? "" : info.plain);
        values.put("data", info.data == null ? "" : info.data);
        values.put("first_img", info.firstImg == null ? "" : info.firstImg);
        values.put("img_folder", info.imgFolder == null ? "" : info.imgFolder);
        values.put("folder_id", info.folderId);
        values.put("is_upload", info.isUpload);
        values.put("uuid", info.uuid == null ? "" : info.uuid);
        values.put("img_files", info.imgFiles == null ? "" : info.imgFiles);
    }
}
