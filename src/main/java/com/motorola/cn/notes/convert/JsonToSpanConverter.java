/*
 * Parses a stored JSON note body and rebuilds it as one Spannable for the editor. convert walks
 * the array in order. It appends the text of type 0 items directly and hands type 1 items to
 * convertImage and type 2 items to convertCheckItem. Each of these returns a small Spannable that
 * is appended in turn. Images are decoded from disk and scaled to imageSize, and a bundled
 * placeholder stands in for a missing file.
 */
package com.motorola.cn.notes.convert;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.span.CheckboxSpan;
import com.motorola.cn.notes.span.ImageSpan;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.BitmapUtils;
import com.motorola.cn.notes.util.FileUtils;
import com.motorola.cn.notes.util.ImageUtils;
import unnamed.IoUtils;
import com.motorola.cn.notes.util.NotesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds editor content from the JSON array written by SpanToJsonConverter: type 0 plain text, 1
 * image, 2 check item. The builder is a field and never cleared, so a second convert on the same
 * instance appends everything again.
 */
public class JsonToSpanConverter {

    private String json;
    private int imageSize;
    private SpannableStringBuilder ssb = new SpannableStringBuilder();

    public JsonToSpanConverter(String json, int imageSize) {
        this.json = json;
        this.imageSize = imageSize;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Spannable convertCheckItem(JSONObject jasonObject) {
        SpannableString ss = null;
        try {
            boolean checked = jasonObject.getBoolean("check");
            String text = jasonObject.getString("text");
            CheckboxSpan checkboxSpan = new CheckboxSpan(checked);
            ss = new SpannableString(text);
            // The checkbox span covers the whole item text.
            checkboxSpan.apply(ss, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (JSONException e) {
            e.printStackTrace();
            ss = new SpannableString("");
        }
        return ss;
    }

    public Spannable convert() {
        // This is only a warning; the conversion still runs on the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.warn("ConvertJson2Span", "convert json2span is expensive, run on worker thread is recommended!");
        }
        try {
            JSONArray jsons = new JSONArray(json);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject jasonObject = jsons.getJSONObject(i);
                int type = jasonObject.getInt("type");
                // Items with a type other than 0, 1 or 2 are skipped silently.
                if (type == 0) {
                    String text = jasonObject.getString("text");
                    ssb.append(text);
                } else if (type == 1) {
                    ssb.append(convertImage(jasonObject));
                } else if (type == 2) {
                    ssb.append(convertCheckItem(jasonObject));
                }
            }
        } catch (Exception e) {
            Logger.error("ConvertJson2Span", "convert() error :: " + e.getMessage());
            e.printStackTrace();
        }
        return ssb;
    }

    private Spannable convertImage(JSONObject jasonObject) {
        SpannableString ss = new SpannableString("");
        FileInputStream in = null;
        try {
            String name = jasonObject.getString("name");
            String folder = jasonObject.getString("folder");
            int width = jasonObject.getInt("width");
            int height = jasonObject.getInt("height");
            boolean halfSize = false;
            // A missing scale key reads as false.
            halfSize = jasonObject.has("scale") ? jasonObject.getBoolean("scale") : false;
            // A zero dimension means no usable size was stored. The decode bounds then become
            // imageSize by three times imageSize; for example, 400 gives 400 by 1200.
            if (width == 0 || height == 0) {
                width = imageSize;
                height = imageSize * 3;
            }
            String dst = ImageUtils.getPathInDir(name, folder);
            Bitmap bitmap;
            boolean enabled;
            // A missing file still yields a span, using the bundled image_not_found bitmap with
            // enabled set to false, so the note keeps a slot for the image.
            if (!FileUtils.pathExists(dst)) {
                bitmap = BitmapFactory.decodeResource(
                        NotesUtils.getAppContext().getResources(), R.drawable.image_not_found);
                enabled = false;
            } else {
                in = new FileInputStream(new File(dst));
                bitmap = BitmapUtils.decodeScaledBitmap(in.getFD(), width, height);
                enabled = true;
            }
            // The decoded file and the placeholder go through the same scaling to imageSize.
            bitmap = BitmapUtils.scaleBitmap(bitmap, imageSize, 0);

            // If checkBitmap rejects the bitmap, ss stays empty and the image is dropped from the
            // result.
            if (ImageUtils.checkBitmap(bitmap)) {
                ImageSpan span = new ImageSpan(bitmap);
                span.setLabel(name);
                span.setTooltip(folder);
                span.setHalfSize(halfSize);
                span.setEnabled(enabled);
                // The span sits on the object replacement character, and the newline after it puts
                // following content on a new line. Only the first character carries the span.
                ss = new SpannableString("\ufffc\n");
                ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return ss;
    }
}
