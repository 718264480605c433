package com.calrorix.android.contacts.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The distribution channel of the host app: its application meta-data "channel", else "". */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("channel");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
