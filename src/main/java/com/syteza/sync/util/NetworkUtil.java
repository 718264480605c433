package com.syteza.sync.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null;
        }
    }

    public static boolean ensureDirExists(Context context, String path) {
        if (path != null && "com.motorola.cn.notes".equalsIgnoreCase(context.getPackageName())
                && !path.contains(context.getPackageName())) {
            path = path.replace("com.syteza.notes", context.getPackageName());
        }
        if (path == null) {
            return false;
        }
        String localDb = path.substring(0, path.lastIndexOf("/"));
        File dir = new File(localDb);

        return dir.exists() || dir.mkdirs();
    }
}
