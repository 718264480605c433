package com.syteza.sync.util;

import android.content.Context;

/**
 * IMEI 获取入口，委托给 DeviceIdUtil 处理。
 */
public class ImeiHelper {

    public static String getImei(Context context) {
        return DeviceIdUtil.getImei(context);
    }
}
