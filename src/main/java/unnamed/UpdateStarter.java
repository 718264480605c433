package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.net.request.CharsetSetting;
import app.update.UpdateInfo;
import com.calrorix.android.contacts.common.config.ConfigReader;

/**
 * Starts an update run against the update server that sdk_config.ini names ([update]): asks for the
 * rule files, downloads those the device lacks or holds in another version (md5) to the paths their
 * entries give, and hands what arrived to the checker. Without an address or an answer no run is made.
 */
public class UpdateStarter {
    private static final String TAG = "r1";

    public static void start(UpdateChecker checker) {
        Context context = checker.getContext();
        String url = new ConfigReader(context).getValue("update", "update");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String answer = AppEnv.getStore().get(new CharsetSetting(url), String.class);
        if (answer == null) {
            return;
        }
        AttachmentGroups groups = AttachmentGroups.fromJson(context, answer);
        if (groups == null) {
            return;
        }
        List<UpdateInfo> files = groups.getDownloads() != null ? groups.getDownloads() : new ArrayList<UpdateInfo>();
        List<UpdateInfo> needed = new ArrayList<>();
        for (UpdateInfo file : files) {
            if (!isHeld(file)) {
                needed.add(file);
            }
        }
        UpdateListLogger.logUpdateLists(TAG, files, needed, null);
        List<UpdateInfo> arrived = new ArrayList<>();
        for (UpdateInfo file : needed) {
            if (FileDownloader.download(context, file.getUrl(), file.getPath()) && isHeld(file)) {
                arrived.add(file);
            } else {
                new File(file.getPath()).delete();
            }
        }
        checker.handleFiles(arrived);
        if (groups.getUpdates() != null && groups.getUpdates().size() > 0) {
            checker.handleApk(groups.getUpdates().get(0));
        }
        checker.recordNextCheck();
    }

    /**
     * The file at the entry's path has the entry's md5; a ".updater" file that its loader has
     * already renamed counts under its loaded name.
     */
    private static boolean isHeld(UpdateInfo file) {
        String path = file.getPath();
        if (!new File(path).exists()) {
            path = path.replaceFirst("\\.updater$", "");
        }
        return file.getMd5().equalsIgnoreCase(CryptoUtil.hashFilePath(path));
    }
}
