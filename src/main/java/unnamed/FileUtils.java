package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Whole-file reads and writes of the zip helpers. */
final class FileUtils {
    private FileUtils() {
    }

    /** The file's bytes, or null when it cannot be read. */
    static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtils.readAll(in);
        } catch (IOException e) {
            DebugLog.error("FileUtils", "read " + file + " failed", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Writes the bytes to the file, making its folder; failures are logged. */
    static void writeBytes(byte[] data, File file) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            DebugLog.error("FileUtils", "write " + file + " failed", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
