/*
 * Static file and package helpers that catch their own exceptions, so callers get null, partial
 * text or no effect instead of a thrown error. readFile opens the file and passes the stream to
 * readStream, which decodes and joins the lines. writeFile and readStream both use the platform
 * default charset.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.motorola.cn.notes.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

	private static final String TAG = "u7";

	public static String readFile(String path) {
		String result = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(path));
			// A missing file leaves result null. readStream closes the reader and with it this
			// stream before the finally block runs.
			result = readStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String getPackageName(Context ctx) {
		String result = null;
		try {
			result = ctx.getPackageName();
		} catch (Exception ex) {
			DebugLog.error(TAG, "exception", ex);
		}
		return result;
	}

	public static void deleteFile(String path) {
		try {
			File f = new File(path);
			if (f.exists()) {
				if (f.isDirectory()) {
					FileUtils.deleteDirectory(path);
				} else {
					FileUtils.deleteDirectory(path);
				}
			}
		} catch (Exception e) {
			DebugLog.error(TAG, "delete file error", e);
		}
	}

	public static void writeFile(String path, String content) {
		FileOutputStream fos = null;
		try {
			File f = new File(path);
			fos = new FileOutputStream(f);
			// FileOutputStream truncates an existing file, so the old content is replaced, not
			// appended to.
			fos.write(content.getBytes());
		} catch (Exception ex) {
			DebugLog.error(TAG, "exception", ex);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					DebugLog.error(TAG, "exception", e);
				}
			}
		}
	}

	public static String readStream(InputStream is) {
		// readLine strips "\n", "\r\n" or "\r" and the loop adds "\n" after each line, so "a\r\nb"
		// comes back as "a\nb\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// After an IOException, the lines read before the error are still returned.
		return sb.toString();
	}

	public static String getVersionName(Context context) {
		String result = null;
		try {
			PackageManager manager = context.getPackageManager();
			// Any failure, such as the package not being found, is logged and leaves the result
			// null.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			result = info.versionName;
		} catch (Exception ex) {
			DebugLog.error(TAG, "exception", ex);
		}
		return result;
	}
}
