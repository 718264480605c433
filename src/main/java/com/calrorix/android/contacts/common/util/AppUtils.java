package com.calrorix.android.contacts.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AppUtils {
    /** The name of this process, or "" if it is not listed. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid())
                    return info.processName;
            }
        }
        return "";
    }
}
