package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

import com.syteza.fss.device.DeviceIdUtil;

/**
 * Device facts sent with account requests.
 */
public class DeviceInfo {
    /** The calling app's package name. */
    public static String getSource(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage(Context context) {
        return LanguageUtil.getLanguage(context);
    }

    /** The device id the account server knows this device by ("" when there is none). */
    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    /** The kind of id getDeviceId gives. */
    public static String getDeviceIdType(Context context) {
        return "deviceid";
    }
}
