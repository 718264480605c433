/*
 * Decodes images from a file descriptor at reduced size and reshapes bitmaps in memory. Both
 * decode methods read the image bounds first, turn outWidth and outHeight into a power-of-two
 * inSampleSize through a private helper, then decode the pixels; they differ only in which helper
 * picks the factor. scaleBitmap resizes and rotates an already decoded bitmap and recycles the
 * source. processBitmap draws a cover-scaled crop centred on a focus point into a new bitmap.
 */
package com.motorola.cn.notes.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.motorola.cn.notes.log.Logger;

import java.io.FileDescriptor;

public class BitmapUtils {
    public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns no pixels and only fills outWidth
        // and outHeight for the helper to read.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = computeInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
    
    public static Bitmap decodeScaledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
    
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int orientation) {
        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();

        // The same object comes back, with no copy, when it already has the target width and needs
        // no rotation.
        if (srcWidth == maxWidth && orientation == 0) {
            return src;
        }
        float scale = maxWidth / (float) srcWidth;

        // For 90 or 270 degrees the source height becomes the output width, so it sets the scale.
        // For example, 2000x1000 at 90 with maxWidth 500 gives scale 0.5 and a 500x1000 result.
        if ((orientation / 90) % 2 != 0)
            scale = maxWidth / (float) srcHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (orientation != 0) {
            matrix.postRotate(orientation);
        }

        Bitmap dstBitmap = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
        // The source is recycled whenever a new bitmap was made, so callers must keep only the
        // return value.
        if (src != dstBitmap) {
            src.recycle();
        }

        return dstBitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // A zero requested side turns sampling off and returns 1.
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }

        final int width = options.outWidth;
        final int height = options.outHeight;

        // Width is handled first, and the height loop keeps doubling from the factor width
        // reached. For example, 4000x3000 with 1000x750 doubles to 4 on width (2000/4 = 500 <
        // 1000), and the height loop stops at once since 1500/4 = 375 <= 750. The != 0 tests end
        // the loops if doubling wraps the int to zero.
        if (width > reqWidth) {
            final int halfWidth = width / 2;
            do {
                if ((halfWidth / inSampleSize) < reqWidth) break;
                inSampleSize *= 2;
            } while (inSampleSize != 0);
        }

        final int halfHeight = height / 2;
        if (inSampleSize != 0) {
            do {
                if ((halfHeight / inSampleSize) <= reqHeight) break;
                inSampleSize *= 2;
            } while (inSampleSize != 0);
        }

        Logger.debug("ImageResizer", "calculateInSampleSize :: inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    private static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        // Doubles only while both halved sides stay above the request, so sampling never shrinks
        // either side below it. For example, 4000x3000 with 1000x750 stops at 2, giving 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Centre-crops src to w x h around the focus point (0..1 of each side), scaling it to cover
     * the target first. src comes back unchanged when a size is not positive.
     */
    public static Bitmap processBitmap(Bitmap src, int w, int h, float focusX, float focusY) {
        if (src == null || w <= 0 || h <= 0) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The larger ratio makes the scaled image cover the whole target. For example, 400x200
        // into 100x100 gives scale 0.5 and 200x100; focusX 0.9 sets left to min(100, 180 - 50) =
        // 100, the right edge, while top clamps to 0.
        float scale = Math.max((float) w / srcWidth, (float) h / srcHeight);
        float scaledWidth = srcWidth * scale;
        float scaledHeight = srcHeight * scale;
        float left = Math.max(0, Math.min(scaledWidth - w, scaledWidth * focusX - w / 2f));
        float top = Math.max(0, Math.min(scaledHeight - h, scaledHeight * focusY - h / 2f));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(-left, -top);
        // A source with no reported config falls back to ARGB_8888; src is not recycled and stays
        // with the caller.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig());
        new android.graphics.Canvas(result).drawBitmap(src, matrix, new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
