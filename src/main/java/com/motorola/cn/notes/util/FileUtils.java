/*
 * Static helpers for the local file system: path checks, listing, recursive deletion, copying a
 * single file and copying or moving whole directory trees. A directory copy or move runs
 * copyOrMoveDir, then copyOrMoveDirectory (one level per recursive call), then copyOrMoveFile and
 * writeStreamToFile, with ensureDirectory and createFile making parent folders on the way. Most
 * methods report failure as false or null rather than throwing. Null, empty or whitespace-only
 * path strings become a null File through toFile, and each File-taking helper then rejects it.
 */
package com.motorola.cn.notes.util;

import android.text.TextUtils;

import com.motorola.cn.notes.log.Logger;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

   private static final String TAG = "c";

    public static boolean deleteDirectory(String filePath) {
        if (filePath == null) {
            Logger.error(TAG, "deleteDirectory :: invalid param. filePath is null");
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.error(TAG, "deleteDirectory :: file is not exists. path = " + filePath);
            return false;
        }

        // Children go first because File.delete fails on a non-empty directory. Each child's
        // result is ignored, so only the final delete of filePath decides the return value; a
        // plain file path is simply deleted.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return file.delete();
    }

    public static boolean pathExists(String filePath) {
        // Null and empty strings are rejected with a log entry, while whitespace-only paths still
        // go on to File.exists.
        if (filePath == null || filePath.length() < 1) {
            Logger.error(TAG, "param invalid, filePath: " + filePath);
            return false;
        }

        return new File(filePath).exists();
    }

    public static File toFile(String pathName) {
        return isBlank(pathName) ? null : new File(pathName);
    }

    private static boolean isBlank(String str) {
        if (str == null) return true;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isExistingDirectory(File file) {
        return fileExists(file) && file.isDirectory();
    }

    public static List<File> listFilesRecursively(String dir) {
        return listFilesRecursively(toFile(dir));
    }

    public static List<File> listFilesRecursively(File dir) {
        // Returns null, not an empty list, when dir is missing or not a directory, so callers must
        // check before iterating.
        if (!isExistingDirectory(dir)) {
            return null;
        }

        List<File> files = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null && children.length != 0) {
            for (File child : children) {
                // Each child is added before the contents of its own subdirectory, giving a
                // pre-order list in listFiles order. For example, a/x.txt and b.txt yield a,
                // a/x.txt, b.txt when listFiles lists a first.
                files.add(child);
                if (child.isDirectory()) {
                    files.addAll(listFilesRecursively(child));
                }
            }
        }
        return files;
    }

    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }

        // A missing target counts as already deleted and returns true; an existing plain file
        // returns false because only directories are handled.
        if (!file.exists()) {
            return true;
        }

        if (!file.isDirectory()) {
            return false;
        }

        File[] children = file.listFiles();
        if (children != null && children.length != 0) {
            // Stops at the first child that cannot be removed and returns false, leaving it and
            // any unvisited children in place.
            for (File child : children) {
                if (child.isFile()) {
                    if (!deleteFileIfExists(child)) {
                        return false;
                    }
                } else if (child.isDirectory()) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public static List<File> listSubDirectories(String dir) {
        File pathDir = toFile(dir);
        if (!isExistingDirectory(pathDir)) {
            return null;
        }

        List<File> files = new ArrayList<File>();
        File[] children = pathDir.listFiles();
        if (children != null && children.length != 0) {
            for (File child : children) {
                // Only immediate subdirectories are collected; files and deeper levels are
                // ignored.
                if (child.isDirectory()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * The regular files directly in dir; null when dir is not an existing directory.
     */
    public static List<File> listFiles(File dir) {
        if (!isExistingDirectory(dir)) {
            return null;
        }
        List<File> files = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFileIfExists(File file) {
        // False for null and for an existing directory; true when the file is already absent or a
        // regular file was deleted.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    private static boolean copyOrMoveFile(File srcFile, File destFile, boolean isMove) {
        boolean res = false;

        if (srcFile == null || destFile == null || !srcFile.exists()) {
            return false;
        }
        if (!srcFile.isFile()) {
            return false;
        }

        // Never overwrites. An existing regular destination fails here; an existing directory
        // passes but then fails in writeStreamToFile because createFile rejects it.
        if (destFile.exists()) {
            if (destFile.isFile()) {
                return false;
            }
        }

        if (!ensureDirectory(destFile.getParentFile())) {
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(srcFile);
            boolean writeStreamToFile = writeStreamToFile(destFile, fis, false);
            closeQuietly(fis);
            if (writeStreamToFile) {
                // For a move, the source is deleted only after the copy succeeds; if that delete
                // fails the result is false although destFile already holds a full copy.
                if (isMove) {
                    boolean deleteFileIfExists = deleteFileIfExists(srcFile);
                    if (!deleteFileIfExists) {
                        return false;
                    }
                }
                res = true;
            }
            return res;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing path succeeds only as a regular file, so a directory of that name
            // returns false.
            return file.isFile();
        }

        // Missing parent directories are created first; a path with no parent component has a null
        // parent and fails here.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }

        try {
            // createNewFile returns false if the file appeared after the exists check.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean deleteDirectoryChildrenExcept(String filePath, ArrayList<String> exceptChildNames) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                // Names are matched exactly against each child's own name, not its path, and a
                // kept child keeps all its contents.
                if (!exceptChildNames.contains(child.getName())) {
                    if (child.isDirectory()) {
                        deleteDirectory(child.getAbsolutePath());
                    } else {
                        child.delete();
                    }
                }
            }
            // True means the directory was walked, not that every deletion succeeded; a missing
            // path or a plain file returns false.
            return true;
        }
        return false;
    }

    public static boolean copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            Logger.debug(TAG, "copyFile oldPath " + oldPath + ", newPath " + newPath);
            File file = new File(newPath);
            // An existing destination counts as success without comparing or rewriting its
            // contents.
            if (file.exists()) {
                Logger.debug(TAG, "copyFile :: file has exist!");
                return true;
            }

            File file2 = file.getParentFile();
            if (!file2.exists() && !file2.mkdirs()) {
                return false;
            }

            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(file);
            int byteread = 0;
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            return true;

        } catch (Exception e) {
            // Any exception, including a missing source, is logged and turns into false; the
            // finally block closes both streams either way.
            Logger.debug(TAG, "e.toString :: " + e.toString());
        } finally {
            closeQuietly(inStream, fs);
        }
        return false;
    }

    public static boolean copyOrMoveDir(String srcPath, String destPath, boolean isMove) {
        File srcDir = toFile(srcPath);
        File destDir = toFile(destPath);
        // Blank paths become null through toFile and make copyOrMoveDirectory return false.
        return copyOrMoveDirectory(srcDir, destDir, isMove);
    }

    private static boolean copyOrMoveDirectory(File srcDir, File destDir, boolean isMove) {
        boolean res = false;
        if (srcDir == null || destDir == null) {
            return false;
        }

        // The trailing separator makes the check match whole path segments: "/a/b/" is not a
        // prefix of "/a/bc/". Rejecting a destination equal to or inside the source stops the copy from
        // recursing into its own output.
        String srcDirPath = srcDir.getPath() + File.separator;
        String destDirPath = destDir.getPath() + File.separator;
        if (destDirPath.startsWith(srcDirPath)) {
            Logger.debug(TAG, "copyOrMoveDir :: destPath contains srsPath");
            return false;
        }

        if (!srcDir.exists() || !srcDir.isDirectory()) {
            Logger.debug(TAG, "copyOrMoveDir :: srcDir not exists or srcDir not directory");
            return false;
        }

        if (!ensureDirectory(destDir)) {
            Logger.debug(TAG, "copyOrMoveDir :: desDir not exists");
            return false;
        }

        // There is no rollback. The first failing file or subdirectory ends the walk and leaves a
        // partial copy in destDir, and for a move the entries already handled are gone from
        // srcDir. A same-named file already in destDir counts as a failure.
        File[] children = srcDir.listFiles();
        for (File child : children) {
            // destDirPath already ends with the separator, so appending the name gives the child's
            // path.
            File destChild = new File(destDirPath + child.getName());
            if (child.isFile()) {
                if (!copyOrMoveFile(child, destChild, isMove)) {
                    Logger.debug(TAG, "copyOrMoveDir :: copyOrMoveFile failed");
                    return false;
                }
            } else if (child.isDirectory()) {
                if (!copyOrMoveDirectory(child, destChild, isMove)) {
                    Logger.debug(TAG, "copyOrMoveDir :: copyOrMoveDir failed");
                    return false;
                }
            }
        }
        // For a move, each copied file was deleted and each subdirectory removed by its own
        // recursive call, so this mainly deletes srcDir itself. If that fails, the method returns
        // res, which is still false.
        if (isMove && !deleteRecursively(srcDir)) {
            return res;
        }
        return true;
    }

    public static boolean ensureDirectory(File directory) {
        if (directory == null) {
            return false;
        }
        // An existing regular file at the path returns false rather than being replaced; mkdirs
        // also creates missing ancestors.
        return directory.exists() ? directory.isDirectory() : directory.mkdirs();
    }

    public static boolean writeStreamToFile(File destFile, InputStream inputStream, boolean isAppend) {
        if (destFile == null || inputStream == null) {
            return false;
        }

        // createFile makes parent directories and an empty file when needed, and fails if destFile
        // is an existing directory.
        if (!createFile(destFile)) {
            return false;
        }

        BufferedOutputStream outputStream = null;
        try {
            // isAppend true adds to the end of an existing file; false truncates it first.
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile, isAppend));
            byte[] buffer = new byte[1024];
            int readLen = 0;
            while ((readLen = inputStream.read(buffer, 0, 1024)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the caller's inputStream as well as the output, so callers must not read from
            // it afterwards. Closing the buffered stream also writes out its last buffered bytes.
            closeQuietly(inputStream, outputStream);
        }

        return false;
    }

    public static void closeQuietly(Closeable... streams) {
        if (streams == null) {
            return;
        }

        // Each stream gets its own try, so a failing close is printed and the rest are still
        // closed.
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
