/*
 * Static helpers for streams, cursors and files: quiet closing that logs failures, reading a whole
 * stream into bytes or a string, reading a fixed-length slice after an offset, and deleting a
 * directory tree. Lombok's SneakyThrows lets readAll and readString throw checked IOExceptions
 * without declaring them.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import lombok.SneakyThrows;

public class IoUtils {
    private static final String TAG = "e4";

    /**
     * Null is ignored, and any Throwable from close is logged under TAG and swallowed, so callers
     * can use this in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {

            try {
                closeable.close();
            } catch (Throwable t) {
                DebugLog.error(TAG, "exception",t);
            }
        }

    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {

            try {
                cursor.close();
            } catch (Throwable t) {
                DebugLog.error(TAG, "exception",t);
            }

        }

    }

    /**
     * Reads chunks of up to 1024 bytes until read returns -1. Only the byte buffer is closed
     * afterwards; the caller's stream stays open.
     */
    @SneakyThrows
    public static byte[] readAll(InputStream inputStream)  {
       if(!(inputStream instanceof BufferedInputStream)) {
          inputStream = new BufferedInputStream(inputStream);
       }

       ByteArrayOutputStream byteArrayOutputStream = null;

       byte[] result;
       try {
          byteArrayOutputStream = new ByteArrayOutputStream();
          byte[] buffer = new byte[1024];


          while(true) {
             int read = inputStream.read(buffer);
             if(read == -1) {
                result = byteArrayOutputStream.toByteArray();
                break;
             }

             byteArrayOutputStream.write(buffer, 0, read);
          }
       } finally {
          closeQuietly(byteArrayOutputStream);
       }

       return result;
    }

    /**
     * Skips offset bytes first and stops early if skip makes no progress. It then fills a
     * length-byte array one read at a time, so offset 10 and length 4 yields stream bytes 10 to
     * 13.
     */
    public static byte[] readFixed(InputStream stream, long offset, int length) throws IOException {
        long remaining = offset;
        if(offset > 0L) {
            while(remaining > 0L) {
                long skip = stream.skip(remaining);
                if(skip <= 0L) {
                    break;
                }
                remaining -= skip;
            }
        }

        byte[] bytes = new byte[length];
        for(int i = 0; i < length; ++i) {
            bytes[i] = (byte)stream.read();
        }

        return bytes;
    }

    /**
     * A null or empty charset name falls back to UTF-8, and an unsupported name makes the reader
     * constructor throw. The stream is read to its end and is not closed.
     */
    @SneakyThrows
    public static String readString(InputStream inputStream, String charsetName)  {
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }

        if(!(inputStream instanceof BufferedInputStream)) {
            inputStream = new BufferedInputStream(inputStream);
        }
        InputStreamReader reader = new InputStreamReader(inputStream,charsetName);
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[1024];

        while(true) {
            int length = reader.read(buffer);
            if(length < 0) {
                break;
            }
            builder.append(buffer, 0, length);
        }

        return builder.toString();
    }


    /**
     * 删除文件或文件夹（递归）
     * @param file 文件或文件夹
     */
    public static boolean deleteRecursively(File file) {
        // A null or missing path counts as already deleted and returns true. For a directory, each
        // child is deleted first and those results are ignored; the return value is whether the
        // directory itself was removed.
        if(file == null) {
            return true;
        } else if(!file.exists()) {
            return true;
        } else if(file.isFile()) {
            return file.delete();
        } else {
            File[] children = file.listFiles();
            if(children != null) {
                for (File child:children){
                    deleteRecursively(child);
                }
            }
            return file.delete();
        }
    }
}
