/*
 * Loads bitmaps from file paths into ImageViews through three lookups in order: an in-memory LRU
 * cache, an optional disk LRU cache, then the source file. Both caches are keyed by the hex MD5 of
 * the path from hashKey, so every lookup and store for one path hits the same entry. displayImage
 * serves memory hits at once and otherwise runs loadBitmap on a five-thread pool. The result is
 * posted back through the Handler made in the constructor, and ImageSetTask applies it only if the
 * view's tag still holds the requested path. Decodes from file go into both caches; decodes from
 * disk go into memory only.
 */
package com.motorola.cn.notes.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.LruCache;
import android.widget.ImageView;

import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.BitmapUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Sized in kilobytes: the constructor gives it a sixth of the heap limit, and sizeOf charges
     * each bitmap its row bytes times height divided by 1024.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Stays null when the cache directory can't be resolved, has no more than DISK_CACHE_SIZE
     * free, or fails to open; every disk method then returns early.
     */
    private DiskLruCache diskCache;

    private Bitmap placeholder;

    private ExecutorService executor;
    private Handler handler;

    /**
     * 40 << 20 is 40 MiB (41,943,040 bytes), used both as the free-space threshold and as the disk
     * cache's maximum size.
     */
    private static final long DISK_CACHE_SIZE = 40 << 20;


    private ImageLoader(Context context) {
        // Binds to the Looper of the thread calling create, which must have one; finished loads
        // are posted there, so views are only touched on that thread.
        handler = new Handler();
        executor = Executors.newFixedThreadPool(5);

        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 192 MB heap limit gives 196,608 KB, so the cache holds up to 32,768 KB of
        // bitmaps.
        int cacheSize = maxMemory / 6;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division truncates, so a bitmap under 1 KB is charged 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };

        File file = getCacheDirectory(context, "bitmap");
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }

            if (getAvailableSpace(file) > DISK_CACHE_SIZE) {
                try {
                    // App version 1 and one value per entry: index 0 holds the JPEG bytes written
                    // by writeToDiskCache.
                    diskCache = DiskLruCache.open(file, 1, 1, DISK_CACHE_SIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * The cast keeps a BitmapDrawable's Bitmap, and any other Drawable type makes it throw
     * ClassCastException; a null drawable leaves any earlier placeholder in place.
     */
    public void setPlaceholder(Drawable drawable) {
        if (drawable != null) {
            placeholder = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * Uses the layout params' width and height as the decode target, or 0 and 0 when the view has
     * none; MATCH_PARENT and WRAP_CONTENT arrive as their negative constants unchanged.
     */
    public void displayImage(ImageView view, String path, boolean syncLoad) {
        int width = 0;
        int height = 0;
        if (view.getLayoutParams() != null) {
            width = view.getLayoutParams().width;
            height = view.getLayoutParams().height;
        }
        displayImage(view, path, width, height, syncLoad);
    }

    /**
     * On a memory hit the bitmap is set synchronously. Otherwise the placeholder, if any, is
     * shown, and a background load starts only when syncLoad is false; with syncLoad true a miss
     * leaves just the placeholder.
     */
    public void displayImage(final ImageView view, final String path, final int width, final int height,
            boolean syncLoad) {

        Bitmap bitmap = getCachedBitmap(path);
        if (bitmap != null) {
            // Tagging on a hit as well makes any still-running load for an earlier path fail
            // ImageSetTask's tag check, so it cannot overwrite this image.
            view.setTag(path);
            view.setImageBitmap(bitmap);
            return;
        }

        if (placeholder != null) {
            view.setImageBitmap(placeholder);
        }

        if (!syncLoad) {
            // Set before queuing so that, if the view is reused for another path before the load
            // ends, the tag no longer matches and the stale bitmap is dropped.
            view.setTag(path);

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    Bitmap bmp = loadBitmap(path, width, height);
                    // A failed load posts nothing, leaving the placeholder shown.
                    if (bmp == null) {
                        return;
                    }
                    LoadedImage loaded = new LoadedImage(view, path, bmp);
                    ImageSetTask task = new ImageSetTask(loaded);
                    handler.post(task);
                }
            };
            executor.execute(runnable);
        }
    }

    /**
     * Stops at the first non-null result. Any exception from the disk or file step is printed and
     * swallowed, and whatever was found so far is returned, possibly null; an exception from the
     * disk cache skips the file step entirely.
     */
    public Bitmap loadBitmap(String path, int width, int height) {
        Bitmap bitmap = getCachedBitmap(path);
        if (bitmap != null) {
            return bitmap;
        }

        try {
            bitmap = loadFromDiskCache(path, width, height);
            if (bitmap != null) {
                return bitmap;
            }

            bitmap = loadFromFile(path, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private Bitmap loadFromFile(String path, int width, int height) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.warn(TAG, "load bitmap from UI Thread, it's not recommended!");
        }

        FileInputStream input = new FileInputStream(new File(path));
        Bitmap bitmap;
        try {
            // Decodes through the file descriptor at the target size; finally closes the stream
            // even if decoding throws.
            bitmap = BitmapUtils.decodeSampledBitmap(input.getFD(),
                    width, height);
        } finally {
            input.close();
        }
        if (bitmap != null) {
            String key = hashKey(path);
            // The caches receive the processBitmap result, while the caller gets the decoded
            // bitmap from before processing.
            Bitmap b = BitmapUtils.processBitmap(bitmap, width, height, 0.5f, 0.5f);
            writeToDiskCache(key, b);
            cacheInMemory(key, b);

        }
        return bitmap;
    }

    private Bitmap loadFromDiskCache(String path, int width, int height) throws IOException {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.warn(TAG, "load bitmap from UI Thread, it's not recommended!");
        }

        if (diskCache == null) {
            return null;
        }

        Bitmap bitmap = null;

        String key = hashKey(path);
        DiskLruCache.Snapshot snapshot = diskCache.get(key);
        if (snapshot != null) {
            try {
                // The snapshot's stream is cast to FileInputStream to get a descriptor for the
                // same decode call used for source files.
                bitmap = BitmapUtils.decodeSampledBitmap(((FileInputStream) snapshot.getInputStream(0)).getFD(),
                        width, height);
            } finally {
                snapshot.close();
            }
            if (bitmap != null) {
                // Copied into memory so the next lookup for this path needs no disk I/O.
                cacheInMemory(key, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Returns 32 lowercase hex characters from the MD5 of the path's bytes in the platform
     * charset; if the digest can't be built, it falls back to the decimal String.hashCode of the
     * path.
     */
    private String hashKey(String path) {
        String key;

        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(path.getBytes());
            key = bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            key = String.valueOf(path.hashCode());
        }

        return key;
    }

    private Bitmap getCachedBitmap(String path) {
        String key = hashKey(path);
        return getFromMemory(key);
    }

    private Bitmap getFromMemory(String key) {
        return memoryCache.get(key);
    }

    private void cacheInMemory(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key; a later store for the same key is ignored.
        Bitmap b = getFromMemory(key);
        if (b == null) {
            memoryCache.put(key, bitmap);
        }
    }

    private void writeToDiskCache(String key, Bitmap bitmap) throws IOException {
        if (diskCache == null) {
            return;
        }

        // edit returns null while another editor holds this key, in which case nothing is written.
        DiskLruCache.Editor editor = diskCache.edit(key);
        if (editor == null) {
            return;
        }
        OutputStream stream = editor.newOutputStream(0);
        // JPEG at quality 100; commit publishes the entry only when compression succeeded,
        // otherwise abort discards it.
        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        if (success) {
            editor.commit();
        } else {
            editor.abort();
        }
        stream.close();

        diskCache.flush();
    }

    private File getCacheDirectory(Context context, String uniqueName) {
        File file = null;

        try {
            String cachePath;
            // Prefers external cache storage when mounted, else the internal cache; any exception,
            // such as a null external cache directory, yields null and leaves the disk cache off.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cachePath = context.getExternalCacheDir().getPath();
                Logger.debug(TAG, "cachePath 1 " + cachePath);
            } else {
                cachePath = context.getCacheDir().getPath();
                Logger.debug(TAG, "cachePath 2 " + cachePath);
            }
            file = new File(cachePath + File.separator + uniqueName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    private long getAvailableSpace(File file) {
        long size;
        // getUsableSpace exists from API 9; older releases multiply StatFs block size by free
        // blocks, casting to long first so the product can't overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            size = file.getUsableSpace();
        } else {
            StatFs statFs = new StatFs(file.getPath());
            size = ((long) statFs.getBlockSize()) * statFs.getAvailableBlocks();
        }
        return size;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving ff rather than
            // ffffffff. One-digit results are zero-padded, so 0x05 yields 05 and each byte adds
            // exactly two characters.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Carries a decoded bitmap with its target view; key holds the requested path, not the hashed
     * cache key.
     */
    private static class LoadedImage {
        public ImageView view;
        public String key;
        public Bitmap bitmap;

        public LoadedImage(ImageView view, String key, Bitmap bitmap) {
            this.view = view;
            this.key = key;
            this.bitmap = bitmap;
        }
    }

    /**
     * Runs on the Handler's thread and compares the view's current tag with the requested path,
     * setting the bitmap only when they match.
     */
    private static class ImageSetTask implements Runnable {

        LoadedImage holder;

        public ImageSetTask(LoadedImage holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            ImageView view = holder.view;
            String key = (String) view.getTag();
            if (key != null && key.equals(holder.key)) {
                view.setImageBitmap(holder.bitmap);
            } else {
                Logger.warn(TAG, "set image bitmap, but image has been reused!");
            }
        }
    }
}
