package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils3 {
	private static final String TAG = "l7";

	/**
	 * Paths not starting with the separator are resolved under context.getFilesDir(). No zip file
	 * is created if no listed path exists.
	 */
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
					// Removes entries from the caller's list in place, so the list must support
					// removal.
					listIterator.remove();
					DebugLog.debug(TAG, "Compressing file " + file.getAbsolutePath() + " not exist");
				}
			} else {
				listIterator.remove();
				DebugLog.debug(TAG, "Compressing path is null or empty");
			}
		}
		if (zipPathList.size() <= 0) {
			return;
		}

		DebugLog.debug(TAG, "Compressing to " + outFile.getName());
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFile));
		out.setLevel(Deflater.DEFAULT_COMPRESSION);
		for (String inPath : zipPathList) {
			File zipFile = new File(resolvePath(context, inPath));
			// Entry names follow the input form. Absolute "/sdcard/logs/a.txt" is stored as
			// "/sdcard/logs/a.txt", while relative "logs/a.txt" is stored as "a.txt".
			String path = "";
			if (isAbsolutePath(inPath)) {
				path = zipFile.getParentFile().getAbsolutePath();
			}
			if (zipFile.isDirectory()) {
				// A failure on one input is logged and the remaining inputs are still added.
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

		// Unreadable files are skipped with a warning and get no entry.
		if (!file.canRead()) {
			DebugLog.warn(TAG, "Cannot read " + file.getCanonicalPath() + " (maybe because of permissions)");
			return;
		}
		DebugLog.debug(TAG, "Compressing " + file.getName());
		ZipEntry entry = new ZipEntry(joinPath(path, file.getName()));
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
		// An empty base gives the bare name, so relative inputs have no leading separator.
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
		// Only files create entries, so empty directories do not appear in the zip.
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
