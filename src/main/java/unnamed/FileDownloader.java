/*
 * Downloads a URL to a local file synchronously and reports success as a boolean. download rejects
 * a missing context, URL or path. downloadInternal then resolves the path and clears any old file;
 * if a .tmp partial file is left over, it reuses the URL recorded for that path in UpdateDatabase.
 * The URL goes through CdnUrlRewriter and is fetched through AppEnv's store. When a fetch fails
 * while a .tmp file exists, the rewritten URL is saved under the path so a later call can pick it
 * up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.cn.notes.util.FileUtils;

import java.io.File;

import lib.update.core.data.store.model.entity.PathRecord;
import app.net.request.CharsetSetting;

public class FileDownloader {
    private static final String logTag = "n7";

    public static boolean download(Context context, String url, String filePath) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            DebugLog.warn(logTag, "update download context : " + context + ", url : " + url + ", path : " + filePath + " download failed!");
            return false;
        }
        return downloadInternal(context, url, filePath);
    }

    private static boolean downloadInternal(Context context, String url, String filePath) {
        DebugLog.info(logTag, "update download url = " + url);
        DebugLog.info(logTag, "update download path = " + filePath);
        try {
            String globalPath;
            // A leading slash means an absolute path; anything else sits under the app's files
            // directory, so update/a.zip becomes <filesDir>/update/a.zip.
            if (filePath.startsWith("/")) { //如果是全局路径
                globalPath = filePath;
            } else { //相对路径
                globalPath = context.getFilesDir().getAbsolutePath().concat(File.separator + filePath);
            }
            File localFile = new File(globalPath);

            // The old target is removed before fetching, so a file that exists after the fetch
            // comes from this download.
            FileUtils.deleteFileIfExists(localFile);
            FileUtils.ensureDirectory(localFile.getParentFile());
            File tempFile = new File(globalPath + ".tmp");
            if (tempFile.exists() && tempFile.isFile()) {
                DebugLog.debug(logTag, "download " + globalPath + ".tmp file exist");
                // Records are keyed by filePath as given, not by the resolved globalPath.
                PathRecord vInfo = UpdateDatabase.getInstance().findByPath(filePath);
                if (vInfo != null && !TextUtils.isEmpty(vInfo.getId())) {
                    url = vInfo.getId();
                    DebugLog.debug(logTag, "download " + globalPath + " file get url from db");
                }
            }
            String rewriteUrl = CdnUrlRewriter.rewriteToCdn(url);
            CharsetSetting charsetSetting = new CharsetSetting(rewriteUrl);
            charsetSetting.setSavePath(globalPath);

            try {
                // Any exception from the fetch lands in the catch below, which records the URL the
                // same way as a missing result file.
                Object obj = AppEnv.getStore().get(charsetSetting, Class.forName("java.io.File"));
                if (obj instanceof File) {
                    if (((File) obj).exists()) {
                        DebugLog.debug(logTag, "download file " + filePath + " success");
                        if (UpdateDatabase.getInstance().queryPathId(filePath) > 0) {
                            DebugLog.debug(logTag, "delete url = " + rewriteUrl + " from db success");
                        }
                        return true;
                    }

                    DebugLog.debug(logTag, "download file " + filePath + " failed");
                    if (tempFile.exists() && tempFile.isFile()) {
                        UpdateDatabase.getInstance().savePath(filePath, rewriteUrl);
                    }
                }
            } catch (Exception e) {
                DebugLog.error(logTag, "download " + filePath + " result exception", e);
                if (tempFile.exists() && tempFile.isFile()) {
                    UpdateDatabase.getInstance().savePath(filePath, rewriteUrl);
                }
            }

        } catch (Throwable th) {
            DebugLog.error(logTag, "download " + filePath + " exception", th);
        }
        return false;
    }
}
