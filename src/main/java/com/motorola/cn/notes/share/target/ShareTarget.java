package com.motorola.cn.notes.share.target;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.NotesUtils;

import java.io.File;

/**
 * Sends a JPEG to one app (the channel's package) or, for ALL, through the chooser. shareImage
 * may run on a worker thread.
 */
public class ShareTarget {

    public enum ShareChannel {
        MOMENTS, WEIBO, WECHAT, QQ, ALL
    }

    private final Activity activity;
    private final String packageName;

    public ShareTarget(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    public void shareImage(String jpegPath) {
        if (jpegPath == null) {
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", new File(jpegPath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                intent.setPackage(packageName);
            } else {
                intent = Intent.createChooser(intent, activity.getString(R.string.share_dialog_title));
            }
            activity.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Logger.error("ShareTarget", "shareImage error :: " + e);
            activity.runOnUiThread(() -> NotesUtils.showToastById(activity, R.string.share_failed));
        }
    }
}
