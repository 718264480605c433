package com.calrorix.android.contacts.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    /** The device's IMEI, or "" when it cannot be read (no phone, no permission). */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
