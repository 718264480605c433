package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
  /**
   * Extracts every entry under destDir. Returns true only if at least one entry was processed and
   * the loop was not stopped by an entry outside destDir or a failed mkdirs. An empty archive
   * returns false.
   */
  public static boolean unzip(final String zipFilePath, final File destDir) {
    ZipFile zipFile = null;
    boolean success = false;
    try {
      zipFile = new ZipFile(zipFilePath);
      final Enumeration<? extends ZipEntry> entries = zipFile.entries();
      boolean finalResult = false;
      try {
        while (entries.hasMoreElements()) {
          boolean result = true;
          InputStream is = null;
          OutputStream os = null;
          final ZipEntry entry = entries.nextElement();
          final File targetFile = new File(destDir, entry.getName());
          // Canonical paths resolve ".." and links. A name such as "../x" that lands outside
          // destDir stops the whole extraction.
          if (!isInsideDir(destDir, targetFile)) {
            finalResult = false;
            break;
          }
          if (entry.isDirectory()) {
            if (!targetFile.exists()) {
              result = targetFile.mkdirs();
            }
          } else {
            final File parentDir = targetFile.getParentFile();
            if (!parentDir.exists()) {
              result = parentDir.mkdirs();
            }
            if (result) {
              try {
                is = zipFile.getInputStream(entry);
                os = new FileOutputStream(targetFile);
                copyStream(is, os);
              } catch (final Exception e) {
                // the broken entry is skipped; if closing its streams fails as well, the unzip fails
                finalResult = false;
              } finally {
                if (is != null) {
                  is.close();
                }
                if (os != null) {
                  os.close();
                }
              }
            }
          }
          if (!result) {
            finalResult = false;
            break;
          }
          finalResult = true;
        }
      } catch (final Exception e) {
        // stop at the failing entry and keep the result so far
      }
      success = finalResult;
    } catch (final Exception e) {
      // do nothing
    } finally {
      if (null != zipFile) {
        try {
          zipFile.close();
        } catch (final Exception e) {
        }
      }
    }
    return success;
  }

  /**
   * An IOException from getCanonicalPath ends the entry loop in unzip.
   */
  private static boolean isInsideDir(final File dir, final File file) throws IOException {
    final String base = dir.getCanonicalPath();
    final String path = file.getCanonicalPath();
    // The added separator keeps a sibling such as "/out2" from matching base "/out". The directory
    // itself also counts as inside.
    final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  /**
   * Neither stream is closed here; the caller owns both.
   */
  public static void copyStream(InputStream is, OutputStream os) throws IOException {
    byte[] buf = new byte[4 * 1024];
    int len = 0;
    while ((len = is.read(buf)) > 0) {
      os.write(buf, 0, len);
    }
    os.flush();
  }
}
