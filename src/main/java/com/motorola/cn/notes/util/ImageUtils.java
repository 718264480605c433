/*
 * Gathers image helpers for notes: screen-based sizes for laying out pictures, paths for stored
 * and captured images, and loading a picked image as a bitmap. getFixedSizeBitmap opens the Uri
 * through the content resolver, decodes it scaled through BitmapUtils, and rotates it by the EXIF
 * angle from readImageDegree. checkBitmap separately screens a decoded bitmap for excessive
 * height. Stored copies live in an images folder under the app's files dir, which getImagePath and
 * getPathInDir build on, while new capture names come from the clock. The Uri and bitmap loaders
 * log failures and return null or an empty string instead of throwing.
 */
package com.motorola.cn.notes.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.IoUtils;

public class ImageUtils {
    private static final String TAG = "ImageUtils";


    /**
     * Returns true only for a non-null bitmap that is not too tall; a null bitmap reaches the
     * final false without any toast.
     */
    public static boolean checkBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.error(TAG, "checkBitmap :: bitmap is null");
        } else if (bitmap.getHeight() > 12000.0f * (bitmap.getWidth() / 1308.0f)) {
            Logger.error(TAG, "checkBitmap :: bitmap height is too long "
                    + bitmap.getHeight());
            // The bitmap is recycled here, so a caller that receives false must drop its reference
            // instead of drawing it.
            bitmap.recycle();

            Toast.makeText(NotesUtils.getAppContext(),
                    R.string.image_too_high, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
        return false;

    }

    /**
     * Half the screen width in pixels minus 100 dp, e.g. 1080 px at density 3.0 gives 540 - 300 =
     * 240.
     */
    public static int getCenterOffset(Activity activity) {
        //这里得到分辨率的宽度
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //这里的wight 是像素
        int widht = dm.widthPixels;
        float density = dm.density;//包含一个基本的缩放比例，当然也可以取到dpi

        return (int) (widht / 2 - density * 100);
    }

    public static String getImagesDir() {
        return NotesApplication.getInstance().getApplicationContext().getFilesDir()
                + File.separator + "images";
    }

    /**
     * Takes the display width for the current orientation, snaps it to a supported resolution and
     * subtracts 32 dp plus 4 px, e.g. 1080 at density 3.0 gives 1080 - 96 - 4 = 980.
     */
    public static int getFixedWidth(Activity activity) {
        //这里得到分辨率的宽度
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //这里的width 是像素
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;//包含一个基本的缩放比例，当然也可以取到dpi

        boolean isLand = DisplayUtils.isLandscape(activity);
        //是否横屏
        boolean isWidhBigger = width > height ? true : false;
        Logger.debug(TAG, "Current orientation isLand = " + isLand + ", isWidhBigger = " + isWidhBigger);
        // When the metrics disagree with the orientation DisplayUtils reports, width and height
        // are swapped so that width matches that orientation.
        if ((!isLand && isWidhBigger) || (isLand && !isWidhBigger)) {
            Logger.debug(TAG, "Orientation is mismatch the width&height value,so exchange it");
            int tmpWidth = width;
            width = dm.heightPixels;
            height = tmpWidth;
        }

        // snap the width to one of the supported resolutions
        if (width == 1440 || width == 1080 || width == 720) {
            //Keep normal
        } else if (height == 1360) {
            // A height of 1360 or 1020 is tested before the width ranges, so it decides the width
            // even when the width lies in another range.
            width = 1440;
        } else if (height == 1020) {
            width = 1080;
        } else if (width > 1080 && width < 1440) {
            // Widths between supported values round up, e.g. 1200 becomes 1440 and 900 becomes
            // 1080; widths below 720 stay unchanged.
            width = 1440;
        } else if (width < 1080 && width > 720) {
            width = 1080;
        } else if (width > 1440) {
            // Above 1440 the width shrinks by 64 dp instead, e.g. 1600 px at density 3.5 becomes
            // 1600 - 224 = 1376.
            width = (int) (width - density * 64);
        }

        float center = width - density * 32 - 4;

        return (int) center;
    }

    public static String getExternalMediaPath(Context context) {
        if (context != null) {
            // Only the first external media directory is used; with no context or no directories
            // the result is an empty string.
            File[] paths = context.getExternalMediaDirs();
            if (paths != null && paths.length >= 1) {
                return paths[0].getAbsolutePath();
            }
        }

        return "";
    }

    public static String getNotesPicturePath() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Notes" + "/" +
                NotesUtils.generateImageFileName();
    }

    /**
     * Paths with more than two '/'-separated parts resolve under the internal files dir, and
     * shorter ones under the Notes folder in external storage. For example, images/abc/1.jpg has
     * three parts and goes internal, while 1.jpg goes external.
     */
    public static String getFullPath(String imagePath) {
        if (imagePath.split("/").length > 2) {
            return NotesApplication.getInstance().getFilesDir()
                    + "/" + imagePath;
        } else {
            return Environment.getExternalStorageDirectory()
                    + "/Notes/" + imagePath;
        }
    }

    private static String getPathFromUri(Context context, Uri uri) {
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        String pathFromUri = null;
        try {
            // Reads the MediaStore DATA column of the first row; an empty result throws inside the
            // try and is caught below, leaving null.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            pathFromUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            return pathFromUri;
        }catch (SecurityException securityException) {
            Logger.error(TAG, "getPathFromUri:: e = " + Log.getStackTraceString(securityException));
            Toast.makeText(NotesApplication.getInstance(),
                NotesApplication.getInstance().getResources().getString(R.string.read_external_error),
                Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error(TAG, "getPathFromUri error ::" + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }


        return pathFromUri;
    }

    private static String getRealPathFromUri(Context context, Uri uri) {
        if (uri != null) {
            if (uri.getScheme().startsWith(ContentResolver.SCHEME_CONTENT)) {
                return getPathFromUri(context, uri);
            } else if (uri.getScheme().startsWith(ContentResolver.SCHEME_FILE)) {
                return uri.toString().substring("file://".length());
            }
        }
        return null;
    }




    public static String newImageFilePath(Context context) {
        if (context != null) {
            return getExternalMediaPath(context) + "/" + System.currentTimeMillis() + ".jpg";
        }

        return "";
    }

    public static Bitmap getFixedSizeBitmap(Uri uri, int width) {

        ParcelFileDescriptor pfd = null;
        try {
            pfd = NotesApplication.getInstance().getContentResolver().
                    openFileDescriptor(uri, "r");
            // The descriptor is opened read-only and closed in finally on every path, including
            // the OutOfMemoryError return.
            if(pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();

                // Decoding passes width and three times width to BitmapUtils. scaleBitmap then
                // applies the target width and the EXIF rotation read from the same descriptor.
                Bitmap bitmap = BitmapUtils.decodeScaledBitmap(fd, width, width * 3);

                getRealPathFromUri(NotesApplication.getInstance(), uri);

                bitmap = BitmapUtils.scaleBitmap(bitmap, width, readImageDegree(fd));
                return bitmap;
            }
        } catch (OutOfMemoryError error) {
            Logger.error(TAG, "getFixedSizeBitmap :: OutOfMemoryError,  e = " + Log.getStackTraceString(error));
            return null;
        } catch(Exception e) {
            Logger.error(TAG, "getFixedSizeBitmap :: " + e.toString());
            return null;
        }finally {
            IoUtils.closeQuietly(pfd);
        }
        return null;
    }



    /**
     * Builds img_, the value of NotesUtils.getImei(), an underscore, a millisecond timestamp and
     * .jpg. Locale.US keeps the digits ASCII whatever the device language.
     */
    public static String createImageFileName() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        StringBuilder builder = new StringBuilder();
        builder.append("img_");
        builder.append(NotesUtils.getImei());
        builder.append("_");
        builder.append(timeStampFormat.format(new Date()));
        builder.append(".jpg");
        return builder.toString();
    }

    /**
     * Joins the images dir, the subdirectory and the file name with the platform separator;
     * nothing is created on disk.
     */
    public static String getPathInDir(String fileName, String directory) {
        StringBuilder builder = new StringBuilder();
        builder.append(getImagesDir());
        builder.append(File.separator);
        builder.append(directory);
        builder.append(File.separator);
        builder.append(fileName);
        return builder.toString();
    }

    public static String getImagePath(String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(getImagesDir());
        builder.append(File.separator);
        builder.append(fileName);
        return builder.toString();
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees; normal, mirrored or missing
     * orientations and any read error give 0.
     */
    private static int readImageDegree(FileDescriptor fileDescriptor) {

        int rotate = 0;
        if(fileDescriptor == null) {
            Logger.debug(TAG, "readImageDegree fd is null");
            return rotate;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(fileDescriptor);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
        }

        Logger.debug(TAG, "readImageDegree " + rotate);

        return rotate;

    }

    /**
     * The name has only second precision, so two calls within one second return the same path.
     * Only the File object is built; no file is created.
     */
    public static File createImageFile(File storageDir) {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                Locale.CHINA).format(new Date());
        String file = storageDir + File.separator + timeStamp;
        return new File(file + ".jpg");
    }
}
