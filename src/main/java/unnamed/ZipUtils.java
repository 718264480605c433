/*
 * Unpacks and packs zip archives on the file system. unzip extracts a zip file entry by entry and
 * stops at the first entry that would land outside the target. unzipFile, unzipIfPresent and
 * unzipBytes read the whole archive into memory and pass it through EncryptedZipInputStream with
 * an optional password; they skip escaping entries instead of stopping. compress writes a list of
 * files and folders into one zip, taking relative paths from the app's files directory, and
 * recurses through addDirectory and addFile. copyStream is the shared buffered copy.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.calrorix.android.contacts.common.CommonConstants;

/**
 * 解压Zip文件工具类
 */
public class ZipUtils {
  private static final String TAG = "l7";

  public static boolean unzip(final String zipFilePath, final File destDir) {
    ZipFile zipFile = null;
    boolean success = false;
    try {
      zipFile = new ZipFile(zipFilePath);
      final Enumeration<? extends ZipEntry> entries = zipFile.entries();
      // Starts false, so an archive with no entries returns false. Each entry that finishes sets
      // it true, so the result shows how the loop ended.
      boolean finalResult = false;
      try {
        while (entries.hasMoreElements()) {
          boolean result = true;
          InputStream is = null;
          OutputStream os = null;
          final ZipEntry entry = entries.nextElement();
          // Entry names come from the archive, so each target is checked before anything is
          // written.
          final File targetFile = new File(destDir, entry.getName());
          // An entry that resolves outside destDir, such as ../x, stops the whole unzip with
          // false; files already written stay on disk.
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
            // Parent folders are created for file entries because an archive does not have to list
            // a directory entry before the files inside it.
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
          // A folder that cannot be created stops the loop and makes the result false.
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

  private static boolean isInsideDir(final File dir, final File file) throws IOException {
    final String base = dir.getCanonicalPath();
    final String path = file.getCanonicalPath();
    // The separator is appended so a sibling such as /data/app2 does not count as inside
    // /data/app; the base path itself does count as inside.
    final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  public static void copyStream(InputStream is, OutputStream os) throws IOException {
    // Copies in 4 KiB chunks until read returns 0 or -1, then flushes. Neither stream is closed,
    // so the caller must close them.
    byte[] buf = new byte[4 * 1024];
    int len = 0;
    while ((len = is.read(buf)) > 0) {
      os.write(buf, 0, len);
    }
    os.flush();
  }

  /**
   * 解压缩ZIP文件到指定的文件夹
   *
   * @param zipFile 待解压的ZIP文件
   * @param password ZIP的密码，如果没有密码，传空
   * @param outputFolder 解压结果导出的文件夹
   * @return 是否成功
   */
  public static boolean unzipFile(File zipFile, String password, File outputFolder) {
    boolean isSuccess = false;
    // The whole archive is loaded into memory; if the read returns null, the method returns false
    // without unzipping.
    byte[] byteBuffer = FileUtils.readBytes(zipFile);
    if (byteBuffer != null) {
      isSuccess = unzipBytes(byteBuffer, password, outputFolder);
    }
    return isSuccess;
  }

  public static boolean unzipBytes(byte[] data, String password, File output) {
    EncryptedZipInputStream zipInput = null;
    InputStream byteInput = null;
    try {
      byteInput = new ByteArrayInputStream(data);
      zipInput = new EncryptedZipInputStream(byteInput, password);
      // A missing output folder is created before any entries are written.
      if (!output.exists()) {
        output.mkdirs();
      }
      ZipEntry entry = null;
      while ((entry = zipInput.getNextEntry()) != null) {
        // Each entry is read fully into memory before its path is checked, so an entry that is
        // later skipped is still read.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] perData = new byte[1024];
        int readBytes = 0;
        while ((readBytes = zipInput.read(perData)) > 0) {
          bos.write(perData, 0, readBytes);
        }
        perData = bos.toByteArray();
        bos.close();
        File target = new File(output, entry.getName());
        // 跳过指向目标目录之外的条目
        if (!target.getCanonicalPath().startsWith(output.getCanonicalPath() + File.separator)) {
          continue;
        }
        FileUtils.writeBytes(perData, target);
      }
      // Reached only after every entry has been read; any Throwable instead leads to false.
      return true;
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (zipInput != null) {
        try {
          zipInput.close();
        } catch (Exception e) {
        }
      }
      if (byteInput != null) {
        try {
          byteInput.close();
        } catch (Exception e) {
        }
      }
    }
    return false;
  }

  /**
   * 判断zip文件是否存在，如果存在，解压到指定的目录中
   *
   * @param zipFile 解压的zip文件
   * @param unzipTo 解压的目标目录
   * @param isEncrypted zip是否加密
   * @return 执行结果
   */
  public static boolean unzipIfPresent(File zipFile, File unzipTo, boolean isEncrypted) {
    boolean isSuccess = false;
    // A missing or empty file is left alone and gives false. The shared password is used only when
    // the archive is marked as encrypted.
    if (zipFile.exists()) {
      long size = zipFile.length();
      if (size > 0) {
        String password = null;
        if (isEncrypted) {
          password = CommonConstants.ZIP_PASSWORD;
        }
        isSuccess = unzipFile(zipFile, password, unzipTo);
      }
    }
    return isSuccess;
  }

  public static void compress(Context context, File outFile, List<String> zipPathList) throws IOException {
    if (context == null || outFile == null || zipPathList == null || zipPathList.size() <= 0) {
      return;
    }

    // 检查列表中的文件是否存在
    Iterator<String> listIterator = zipPathList.iterator();
    while (listIterator.hasNext()) {
      String inPath = listIterator.next();
      if (!TextUtils.isEmpty(inPath)) {
        File file = new File(resolvePath(context, inPath));
        if (!file.exists()) {
          listIterator.remove();
          DebugLog.debug(TAG, "Compressing file " + file.getAbsolutePath() + " not exist");
        }
      } else {
        listIterator.remove();
        DebugLog.debug(TAG, "Compressing path is null or empty");
      }
    }
    // If no paths remain, no output file is created.
    if (zipPathList.size() <= 0) {
      return;
    }

    DebugLog.debug(TAG, "Compressing to " + outFile.getName());
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFile));
    out.setLevel(Deflater.DEFAULT_COMPRESSION);
    for (String inPath : zipPathList) {
      File zipFile = new File(resolvePath(context, inPath));
      String path = "";
      // For an absolute input, the parent's absolute path becomes the entry prefix, so
      // /sdcard/logs/a.txt is stored under that full path. A relative input gets no prefix: a
      // relative file is stored by its name alone, and a relative folder named logs becomes
      // entries under logs/.
      if (isAbsolutePath(inPath)) {
        path = zipFile.getParentFile().getAbsolutePath();
      }
      if (zipFile.isDirectory()) {
        // A failure in one item is logged and the remaining items are still added; a failure
        // opening the output stream goes to the caller.
        try {
          addDirectory(out, path, zipFile);
        } catch (Exception e) {
          DebugLog.error(TAG, "Compressing directory exception", e);
        }
      } else {
        try {
          addFile(out, path, zipFile);
        } catch (Exception e) {
          DebugLog.error(TAG, "Compressing file exception", e);
        }
      }
    }
    out.flush();
    out.close();
    DebugLog.debug(TAG, "Compress done!");
  }

  private static void addFile(ZipOutputStream out, String path, File file) throws IOException {

    // An unreadable file is skipped with a warning, and the archive is still written.
    if (!file.canRead()) {
      DebugLog.warn(TAG, "Cannot read " + file.getCanonicalPath() + " (maybe because of permissions)");
      return;
    }
    DebugLog.debug(TAG, "Compressing " + file.getName());
    ZipEntry entry = new ZipEntry(joinPath(path, file.getName()));
    // Each entry must be opened before its bytes are written and closed after the copy, which
    // closeEntry does.
    out.putNextEntry(entry);
    FileInputStream in = new FileInputStream(file);
    try {
      byte[] buffer = new byte[4096];
      int bytesRead;
      while ((bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
      }
    } finally {
      in.close();
    }
    out.closeEntry();
  }

  private static String joinPath(String base, String fileName) {
    // A null or empty base gives the bare name, so top-level entries have no leading separator.
    if (base == null || base.isEmpty()) {
      return fileName;
    } else {
      return base + File.separator + fileName;
    }
  }

  private static String resolvePath(Context context, String inPath) {
    if (inPath == null) {
      return inPath;
    } else {
      // A path that does not start with the separator is taken as relative to the app's private
      // files directory.
      if (!inPath.startsWith(File.separator)) {
        File inFile = new File(context.getFilesDir(), inPath);
        return inFile.getAbsolutePath();
      } else {
        return inPath;
      }
    }
  }

  private static boolean isAbsolutePath(String path) {
    if (path != null && path.startsWith(File.separator)) {
      return true;
    } else {
      return false;
    }
  }

  private static void addDirectory(ZipOutputStream out, String path, File folder) throws IOException {
    if (!folder.canRead()) {
      DebugLog.warn(TAG, "Cannot read " + folder.getCanonicalPath() + " (maybe because of permissions)");
      return;
    }

    File[] files = folder.listFiles();
    // The folder's own name is added to the prefix, so the children of a folder named a are stored
    // as a/child. No entry is written for the folder itself, so an empty folder leaves nothing in
    // the archive.
    String newPath = joinPath(path, folder.getName());
    DebugLog.debug(TAG, "Adding Directory " + newPath);

    for (File file : files) {
      if (file.isDirectory()) {
        addDirectory(out, newPath, file);
      } else {
        addFile(out, newPath, file);
      }
    }
    DebugLog.debug(TAG, "Leaving Directory " + newPath);
  }
}
