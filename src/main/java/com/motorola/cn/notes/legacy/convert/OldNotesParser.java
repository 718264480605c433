/*
 * Converts one legacy note, whose data is text with inline picture and checkbox tags, into a list
 * of JSON parts and saves it as a new note. run walks the content one segment at a time and hands
 * each segment to importImage, importText or importCheckbox. Each of these appends an object to
 * the shared jsonParts array, adds to plainText and fills the note's title, summary or firstImg if
 * they are still empty. jsonParts is created in run, so the import methods work only during run.
 * At the end, the old image folder is deleted if every copy succeeded, the note is inserted and
 * the legacy row is removed.
 */
package com.motorola.cn.notes.legacy.convert;

import android.text.TextUtils;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.dao.OldNoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.FileUtils;
import com.motorola.cn.notes.util.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldNotesParser implements Runnable {

    private NoteInfo note;
    /**
     * Text and checkbox contents joined with no separator between parts; it becomes note.plain.
     */
    private StringBuilder plainText;
    private long noteId;
    private String imageDir;
    private JSONArray jsonParts;
    /**
     * Becomes true after any failed copy and stays true; it keeps the source image folder from
     * being deleted.
     */
    private boolean imageCopyFailed;

    public OldNotesParser(NoteInfo noteInfo, long id) {
        note = noteInfo;
        noteId = id;
        plainText = new StringBuilder();
    }

    /**
     * Copies one legacy image into the note's image folder under a fresh name. On success it
     * appends a type 1 part with width and height 0. On failure it only sets imageCopyFailed, so
     * that image gets no part.
     */
    private void importImage(String path) {
        String tmp = ImageUtils.getFullPath(path);
        if (imageDir == null) {
            // Only the first image sets imageDir; that folder is deleted once after all parts are
            // converted, provided every image was copied.
            imageDir = tmp.substring(0, tmp.lastIndexOf("/"));
        }
        String dest = NameGenerator.createImageName();
        String destFolder = note.imgFolder;
        if (FileUtils.copyFile(tmp, ImageUtils.getPathInDir(dest, destFolder))) {
            Logger.debug("OldNotesHandler", "copy img success");
            // The first image that copies successfully becomes the note's cover image.
            if (TextUtils.isEmpty(note.firstImg)) {
                note.firstImg = dest;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("type", 1);
                object.put("name", dest);
                object.put("folder", destFolder);
                object.put("width", 0);
                object.put("height", 0);
                jsonParts.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            imageCopyFailed = true;
        }
    }

    /**
     * Adds a type 0 part with a trailing newline, then fills an empty title and then an empty
     * summary from successive lines. For example, "a\nb\nc" gives title "a" and summary "b". An
     * empty line leaves the field empty, so the next line is tried for it.
     */
    private void importText(String text) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", 0);
            object.put("text", text.concat("\n"));
            jsonParts.put(object);
            plainText.append(text);
            String[] lines = text.split("\n");
            for (String line : lines) {
                if (TextUtils.isEmpty(note.title)) {
                    note.title = line;
                } else if (TextUtils.isEmpty(note.summary)) {
                    note.summary = line;
                }
                if (TextUtils.isEmpty(note.title) || TextUtils.isEmpty(note.summary)) {
                } else {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a type 2 part whose check flag holds the state. The whole content, not only its first
     * line, fills an empty title or summary.
     */
    private void importCheckbox(boolean checked, String content) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", 2);
            object.put("check", checked);
            object.put("text", content.concat("\n"));
            jsonParts.put(object);
            plainText.append(content);
            if (TextUtils.isEmpty(note.title)) {
                note.title = content;
            } else if (TextUtils.isEmpty(note.summary)) {
                note.summary = content;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        String content = note.data;
        jsonParts = new JSONArray();
        // Old notes embed images and checkboxes as inline tags; each segment becomes one JSON part.
        while (content.length() > 0) {
            String subText;
            // "#pic:start#" is 11 characters and "#pic:end#" is 9, so the substring keeps only the
            // path, after dashes become slashes. For example, "#pic:start#a-b.jpg#pic:end#" gives
            // "a/b.jpg".
            if (content.startsWith("#pic:start#") && content.contains("#pic:end#")) {
                subText = content.substring(0,
                        content.indexOf("#pic:end#") + 9);
                String relativePath = subText.replace("-", "/").substring(11,
                        subText.length() - 9);
                importImage(relativePath);

            } else if (content.startsWith("#check_start#")
                    && content.contains("#check_end#")) {
                // Offsets 13, 17 and 15 are the lengths of "#check_start#", "#check_txt_start#"
                // and "#check_txt_end#". The state is true only for the text "true" in any letter
                // case, and the segment runs to the end of the text end tag.
                String check = content.substring(
                        content.indexOf("#check_start#") + 13,
                        content.indexOf("#check_end#"));
                boolean checked = Boolean.parseBoolean(check);
                subText = content.substring(content.indexOf("#check_start#"),
                        content.indexOf("#check_txt_end#")
                                + 15);
                String checkText = content.substring(
                        content.indexOf("#check_txt_start#")
                                + 17,
                        content.indexOf("#check_txt_end#"));
                importCheckbox(checked, checkText);

            } else {
                // Plain text runs up to the earliest start tag whose end tag also appears
                // somewhere in the content.
                int idx = -1;
                if (content.contains("#pic:start#")
                        && content.contains("#pic:end#")) {
                    idx = content.indexOf("#pic:start#");
                    idx = content.indexOf("#pic:start#");
                }
                if (content.contains("#check_start#")
                        && content.contains("#check_end#")
                        && (idx > content.indexOf("#check_start#") || idx == -1)) {
                    idx = content.indexOf("#check_start#");
                }
                if (idx == -1) {
                    importText(content);
                    break;
                }
                subText = content.substring(0, idx);
                importText(subText);
            }
            // A zero-length segment would leave content unchanged, so the loop stops here rather
            // than spinning forever.
            if (subText.length() == 0) {
                Logger.error("OldNotesHandler", "subText.length() <= 0");
                break;
            }
            content = content.substring(subText.length());
        }
        if (!imageCopyFailed) {
            FileUtils.deleteDirectory(imageDir);
        }
        note.data = jsonParts.toString();
        note.plain = plainText.toString();
        // The new note is inserted before the legacy row with noteId is deleted.
        NoteInfoDao.getInstance().insertNote(note);
        OldNoteInfoDao.getInstance().deleteOldNote(noteId);
    }
}
