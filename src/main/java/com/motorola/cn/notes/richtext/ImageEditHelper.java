/*
 * Static helpers for image spans in a NotesEditText and for saving images to the public
 * Pictures/Notes folder. Selecting, deselecting, ending editing and deleting all set the span's
 * highlight flag and then remove the span and set it again over the same range, so the editable
 * reports a span change for the new state. Scaling affects only a highlighted span. saveImage and
 * saveImageFromView build a target path and start SaveImageTask. The task copies the source file,
 * or else encodes the in-memory drawable as JPEG. Back on the main thread it shows a toast and
 * asks the media scanner to index the saved file.
 */
package com.motorola.cn.notes.richtext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.Toast;

import com.motorola.cn.notes.PhotoViewActivity;
import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.span.ImageSpan;
import com.motorola.cn.notes.util.FileUtils;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.widget.NotesEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ImageEditHelper {
    /**
     * Acts only on a highlighted span. It clears the highlight, sets the span again, puts the
     * cursor after it and leaves image-editing mode. It returns true only in that case, and false
     * for null arguments or an unselected span.
     */
    public static boolean endImageEdit(ImageSpan imageSpan, NotesEditText editor) {
        boolean ret = false;
        if (null != editor && null != imageSpan && imageSpan.isHighlighted()) {
            int start = editor.getText().getSpanStart(imageSpan);
            int end = editor.getText().getSpanEnd(imageSpan);
            imageSpan.setHighlighted(false);
            editor.getText().removeSpan(imageSpan);
            editor.getText().setSpan(imageSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editor.setSelection(end);
            editor.setIsImageEditing(false);
            ret = true;
        }
        return ret;
    }

    /**
     * Flips the span's highlight and returns the new state: true when the image was just selected,
     * false when it was deselected or an argument is null. It never calls setIsImageEditing, so
     * the caller must update editing mode from the result. The cursor moves after the image only
     * on selection.
     */
    public static boolean toggleImageSelection(ImageSpan clickedImageSpan,
                                               NotesEditText editor) {
        if (null != clickedImageSpan && null != editor) {
            int start = editor.getText().getSpanStart(clickedImageSpan);
            int end = editor.getText().getSpanEnd(clickedImageSpan);

            boolean imageEditing = false;
            if (clickedImageSpan.isHighlighted()) {
                clickedImageSpan.setHighlighted(false);
                editor.getText().removeSpan(clickedImageSpan);
                editor.getText().setSpan(clickedImageSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                clickedImageSpan.setHighlighted(true);
                editor.getText().removeSpan(clickedImageSpan);
                editor.getText().setSpan(clickedImageSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editor.setSelection(end);
                imageEditing = true;
            }
            return imageEditing;
        } else {
            Logger.error(
                    "ImageEditHelper",
                    "onImageLongClicked: perform imagespan long click failed");
            return false;
        }
    }

    /**
     * Clicks on an unselected image do nothing. A highlighted one switches size through
     * toggleHalfSize, and the editor is marked changed so the edit is saved.
     */
    public static void scaleImageSpan(ImageSpan clickedImageSpan,
                                      NotesEditText editor) {

        if (null != clickedImageSpan && null != editor) {
            if (clickedImageSpan.isHighlighted()) {
                clickedImageSpan.toggleHalfSize(editor.getText());
                editor.setDataChanged(true);
            }
        } else {
            Logger.error(
                    "ImageEditHelper",
                    "deleteImageSpan: clickedImageSpan or eidtor is null, scale ImageSpan failed");
        }
    }

    /**
     * The label serves as the file name and the tooltip as the folder, the same pairing other code
     * passes to getPathInDir. The span must be non-null because there is no check. The viewer
     * fades in, and 0 means no exit animation.
     */
    public static void openPhotoView(Activity activity, ImageSpan clickedImageSpan) {
        String photoPath = ImageUtils.getPathInDir(clickedImageSpan.getLabel(),
                clickedImageSpan.getTooltip());
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("photo_path", photoPath);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.photo_fade_in, 0);
    }

    /**
     * The highlight is cleared and the span set again first, then the covered range is deleted,
     * which removes the image text along with its span. Editing mode is switched off afterward.
     */
    public static void deleteImageSpan(ImageSpan clickedImageSpan, NotesEditText editor) {
        if (null != clickedImageSpan && null != editor) {
            int start = editor.getText().getSpanStart(clickedImageSpan);
            int end = editor.getText().getSpanEnd(clickedImageSpan);
            clickedImageSpan.setHighlighted(false);
            editor.getText().removeSpan(clickedImageSpan);
            editor.getText().setSpan(clickedImageSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editor.getText().delete(start, end);
            editor.setIsImageEditing(false);
        } else {
            Logger.error(
                    "ImageEditHelper",
                    "deleteImageSpan: clickedImageSpan or eidtor is null, delete ImageSpan failed");
        }
    }

    /**
     * Returns 1 on success and -1 on failure. Weak references keep a pending save from holding the
     * Activity or the drawable in memory. If the drawable has been collected and the source file
     * is gone, the save fails.
     */
    private static class SaveImageTask extends AsyncTask<String, Void, Integer> {
        private WeakReference<Context> contextRef;
        private WeakReference<Drawable> drawableRef;
        /**
         * Written in doInBackground and read in onPostExecute for the toast and the media scan.
         */
        String savedPath;
        /**
         * Kept only so onPostExecute can recycle the encoded bitmap on the main thread.
         */
        Bitmap bitmap;
        String oldPath;

        public SaveImageTask(Context context, String oldPath, Drawable drawable) {
            this.oldPath = oldPath;
            contextRef = new WeakReference<Context>(context);
            drawableRef = new WeakReference<>(drawable);
        }

        @Override
        protected Integer doInBackground(String... params) {
            FileInputStream readInStream = null;
            FileOutputStream saveOutStream = null;
            int ret = -1;
            try {
                savedPath = params[0];
                String folder = savedPath.substring(0, savedPath.lastIndexOf("/"));
                File folderDir = new File(folder);
                if (!folderDir.exists()) {
                    folderDir.mkdirs();
                }
                File saveFile = new File(savedPath);
                File oldFile = new File(oldPath);

                Drawable drawable = drawableRef.get();
                // Fails before creating the target file when there is neither a source file nor a
                // drawable.
                if (!oldFile.exists() && null == drawable) {
                    return -1;
                }
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                saveOutStream = new FileOutputStream(saveFile);
                if (!oldFile.exists()) {
                    // no source file: encode the drawable held in memory
                    if (null != drawable) {
                        Logger.error("ImageEditHelper", "oldfile is not exists !");
                        // A drawable with no intrinsic size reports -1, which makes createBitmap
                        // throw; the catch below then returns -1.
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        bitmap = Bitmap.createBitmap(width, height,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, width, height);
                        drawable.draw(canvas);
                        // Encodes as JPEG at quality 90 directly into the target file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveOutStream);
                        saveOutStream.close();
                    } else {
                        return -1;
                    }
                    ret = 1;
                } else {
                    // copy the source file byte for byte
                    readInStream = new FileInputStream(oldPath);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the file.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = readInStream.read(buffer)) != -1) {
                        saveOutStream.write(buffer, 0, bytesRead);
                    }
                    readInStream.close();
                    saveOutStream.close();
                    ret = 1;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                ret = -1;
            } finally {
                FileUtils.closeQuietly(readInStream, saveOutStream);
            }
            return ret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Toasts appear only while the context is still alive. The bitmap is recycled even if the
         * context is gone.
         */
        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            Context context = contextRef.get();
            if (null != context) {
                if (ret == 1) {
                    String message = context.getString(R.string.photo_save_success, savedPath);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    savePhotoToGallery(context, savedPath);
                } else {
                    Toast.makeText(context, R.string.photo_save_fail, Toast.LENGTH_SHORT).show();
                }
            }

            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Sends the media-scanner broadcast for the file URI so gallery apps can list the saved image.
     * A missing file is logged and skipped.
     */
    private static void savePhotoToGallery(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Logger.error("ImageEditHelper", "savePhoto2Gallery file not exists");
            return;
        }
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    /**
     * When imageView is null only oldPath can be used, so the save fails if that file does not
     * exist.
     */
    public static void saveImageFromView(Context context, String oldPath,
                                         ImageView imageView) {
        String savedPath = buildImageSavePath();
        SaveImageTask task = new SaveImageTask(context, oldPath,
                imageView == null ? null : imageView.getDrawable());
        task.execute(savedPath);
    }

    /**
     * The source path is built from the span's label as the file name and its tooltip as the
     * folder, and the span's drawable is the fallback.
     */
    public static void saveImage(Context context, ImageSpan imageSpan) {
        if (imageSpan == null) {
            Logger.error("ImageEditHelper", "saveImage: imagespan is null, save image failed");
            return;
        }
        String savedPath = buildImageSavePath();
        String oldPath = ImageUtils.getPathInDir(imageSpan.getLabel(), imageSpan.getTooltip());

        SaveImageTask task = new SaveImageTask(context, oldPath, imageSpan.getDrawable());

        task.execute(savedPath);
    }

    /**
     * The Notes subfolder of the public Pictures directory may not exist yet; doInBackground
     * creates it.
     */
    private static String buildImageSavePath() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String dir = file.getAbsolutePath() + "/Notes/";
        String savedImgName = NotesUtils.generateImageFileName();
        return dir + savedImgName;
    }

}
