/*
 * Turns the note editor's content into the JSON that JsonToSpanConverter reads back, and derives
 * the list fields: title, short body, first image and image names. parse walks the editor's
 * paragraphs and buffers runs of plain paragraphs as one text range. It emits that range before
 * each check item or image, then calls extractTitle. extractTitle reads the editor's wrapped lines
 * to build the body and, when the title field is blank, writes a title into that field.
 * fillNoteInfo then copies these results into a NoteInfo.
 */
package com.motorola.cn.notes.convert;

import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.EditText;

import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.range.BoundaryRange;
import com.motorola.cn.notes.span.CheckboxSpan;
import com.motorola.cn.notes.span.ImageSpan;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.widget.NotesEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises the editor into the JSON read by JsonToSpanConverter and derives title, body and
 * image list. parse must run before fillNoteInfo, or fillNoteInfo stores an empty title and body and a
 * null json. Items and image names are fields, so one instance serves one conversion.
 */
public class SpanToJsonConverter {

    private NotesEditText editor;
    private EditText titleEditor;
    /**
     * Set from the title field at the end of extractTitle, whether the user typed that title or it
     * was derived.
     */
    private String title = "";
    private String body = "";
    private String json = null;
    private StringBuilder imageNames = new StringBuilder();
    private String firstImageName;
    /**
     * Start and end of the pending plain-text range; -1 means nothing is buffered.
     */
    private int textStart = -1;
    private int textEnd = -1;
    private JSONArray jsonItems = new JSONArray();
    private boolean containsImage;
    private boolean containsCheck;

    public SpanToJsonConverter(NotesEditText editor, EditText titleEditor) {
        this.editor = editor;
        this.titleEditor = titleEditor;
    }

    /**
     * Line bounds come from the editor's Layout, so a line here is a wrapped display line, not a
     * paragraph. Lines that hold an image are skipped.
     */
    private void extractTitle() {
        int lines = 0;
        boolean appendLine = false;
        for (int i = 0; i < editor.getLineCount(); i++) {
            int start = editor.getLayout().getLineStart(i);
            int end = editor.getLayout().getLineEnd(i);
            ImageSpan[] imageSpans = editor.getText().getSpans(start, end, ImageSpan.class);
            if (imageSpans.length > 0) {
                continue;
            } else {
                String line = editor.getText().subSequence(start, end).toString();
                if (!line.trim().isEmpty()) {

                    // The first two non-blank lines always go into the body.
                    if (lines < 2) {
                        body = body + line;
                        lines++;
                    }

                    if (appendLine) {
                        body = body + line;
                        appendLine = false;
                        lines++;
                    }

                    // When the second line is part of a longer wrapped paragraph, appendLine pulls
                    // in exactly one more non-blank line. By then lines is 3, so no further
                    // continuation is set; a blank line clears the flag.
                    if (lines == 2 && editor.getText().length() > end) {
                        // if the line doesn't end with a new line, merge next line to body
                        char lastChar = editor.getText().charAt(end - 1);
                        if (lastChar != '\n') {
                            appendLine = true;
                        }
                    }

                    // This block runs only while the title field is blank, so the first line that
                    // produces a non-blank title fixes it and later lines leave it alone.
                    if (titleEditor.getText().toString().trim().isEmpty()) {
                        // no title yet, set title from body
                        if (editor.getText().length() > end && editor.getText().charAt(end - 1) == '\n') {
                            // add the completed line
                            titleEditor.setText(line);
                        } else {
                            // check end characters
                            if (line.contains(".") && !line.substring(0, line.indexOf(".")).trim().isEmpty()) {
                                // For example, a final line "Buy milk. Then eggs" gives the title
                                // "Buy milk". A full stop with only spaces before it is not used.
                                titleEditor.setText(line.substring(0, line.indexOf(".")));
                            } else if (line.contains("。") && !line.substring(0, line.indexOf("。")).trim().isEmpty()) {
                                titleEditor.setText(line.substring(0, line.indexOf("。")));
                            } else {
                                // break line at the title width
                                TextPaint paint = titleEditor.getPaint();
                                int width = titleEditor.getWidth();
                                // Without a sentence end, the title is the part of the line that
                                // fits on one line of the title field at its current width.
                                StaticLayout layout = new StaticLayout(line, paint, width,
                                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                // end is reused here as the cut point; it is not read again in
                                // this iteration.
                                end = layout.getLineEnd(0);
                                titleEditor.setText(line.substring(0, end));
                            }
                        }
                    }

                    // has title, and body has 2+ non-empty-lines
                    if (!titleEditor.getText().toString().trim().isEmpty() && lines >= 2) {
                        // Scanning stops once a title exists and two body lines are collected,
                        // unless a continuation line is still owed.
                        if (!appendLine) {
                            break;
                        }
                    }
                } else {
                    appendLine = false;
                }
            }
        }
        title = titleEditor.getText().toString();
    }

    /**
     * Emits the buffered range as one type 0 item and resets the buffer; an empty or unset range
     * emits nothing.
     */
    private void flushText() {
        Editable text = editor.getText();
        if (textEnd > textStart && textStart != -1) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 0);
                jsonObject.put("text", text.subSequence(textStart, textEnd));
                jsonItems.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            textStart = -1;
            textEnd = -1;
        }
    }

    public void fillNoteInfo(NoteInfo note) {
        // isUpload is reset to 0 on every fill. plain joins the title field and the editor text
        // with no separator.
        note.modifiedTime = System.currentTimeMillis();
        note.title = title;
        note.summary = body.trim();
        note.plain = titleEditor.getText().toString() + editor.getText().toString();
        note.data = json;
        note.firstImg = firstImageName;
        // Every name is followed by a comma, e.g. "a.jpg,b.jpg,". firstImg stays null when the note has
        // no image.
        note.imgFiles = imageNames.toString();
        note.isUpload = 0L;
    }

    /**
     * This flag and containsImage are set only during parse and stay false before it runs.
     */
    public boolean hasCheckItems() {
        return containsCheck;
    }

    /**
     * For example, plain paragraphs [0,6) and [6,12) followed by an image paragraph [12,14) give
     * one type 0 item for [0,12), then one type 1 item.
     */
    public String parse() {
        Editable text = editor.getText();
        try {
            for (BoundaryRange boundaryRange : editor.getParagraphLayout().getParagraphs()) {
                ImageSpan[] imageSpans = text.getSpans(boundaryRange.start(), boundaryRange.end(), ImageSpan.class);
                CheckboxSpan[] checkboxSpans = text.getSpans(boundaryRange.start(), boundaryRange.end(), CheckboxSpan.class);
                // A paragraph with both a checkbox and an image is stored as a check item only,
                // and only the first span of each kind is used.
                if (checkboxSpans.length > 0) {
                    containsCheck = true;
                    // Flushing first keeps the JSON items in editor order.
                    flushText();
                    appendCheckItem(checkboxSpans[0], boundaryRange);
                } else if (imageSpans.length > 0) {
                    containsImage = true;
                    flushText();
                    appendImage(imageSpans[0]);
                } else {
                    textStart = textStart == -1 ? boundaryRange.start() : textStart;
                    textEnd = boundaryRange.end();
                }
            }
            // Emits any plain text that follows the last check item or image.
            flushText();
            json = jsonItems.toString();
        } catch (Exception e) {
            Logger.error("ConvertSpan2Json", "convert() error :: " + e.getMessage());
            e.printStackTrace();
        }

        extractTitle();

        return json;
    }

    public boolean hasImages() {
        return containsImage;
    }

    private void appendImage(ImageSpan imageSpan) {
        if (imageSpan != null) {
            try {
                // firstImageName takes the label of the first image met, and every label is added
                // to imageNames followed by a comma.
                if (TextUtils.isEmpty(firstImageName)) {
                    firstImageName = imageSpan.getLabel();
                }
                imageNames.append(imageSpan.getLabel()).append(",");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 1);
                String name = imageSpan.getLabel();
                String folder = imageSpan.getTooltip();
                // An empty name or folder aborts the whole parse through the catch in parse;
                // JsonToSpanConverter needs both values to locate the file.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(folder)) {
                    throw new IllegalStateException("image name or folder can't be null. name " + name + ", folder " + folder);
                }
                jsonObject.put("name", imageSpan.getLabel());
                jsonObject.put("folder", imageSpan.getTooltip());
                // The drawable's intrinsic size is stored and later used by JsonToSpanConverter as
                // its decode bounds.
                jsonObject.put("width", imageSpan.getDrawable().getIntrinsicWidth());
                jsonObject.put("height", imageSpan.getDrawable().getIntrinsicHeight());
                jsonObject.put("scale", imageSpan.isHalfSize());
                jsonItems.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void appendCheckItem(CheckboxSpan checkboxSpan, BoundaryRange boundaryRange) {
        Editable text = editor.getText();
        if (checkboxSpan != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 2);
                jsonObject.put("check", checkboxSpan.isChecked());
                // The whole paragraph's text is stored; the checkbox span itself is rebuilt on
                // load from the check flag.
                jsonObject.put("text", text.subSequence(boundaryRange.start(), boundaryRange.end()));
                jsonItems.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
