package com.calrorix.android.contacts.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syteza.sync.util.DeviceIdUtil;

public class DeviceUtils {
    /** The id the SDK reports for this device: the IMEI, else the Android id; "" if neither. */
    public static String getTdbearId(Context context) {
        String id = DeviceIdUtil.getImei(context);
        if (id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** The SIM's own number, or "" when it cannot be read. */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
