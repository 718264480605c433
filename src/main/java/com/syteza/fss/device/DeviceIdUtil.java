/*
 * Resolves a device identifier string from system properties and telephony sources. getOaid
 * chooses between a tablet serial (getLenovoSn) and the slot-0 IMEI (getImei), and on API 29+
 * falls back to the caller's oaid when the IMEI is empty. getImei tries its sources in order, each
 * one only when the previous gave null or empty: MultiSimDeviceInfo's slot lookup, a reflective
 * getDeviceIdGemini, TelephonyManager.getDeviceId, then a gsm.imei property. The
 * StubHelper.compare calls ignore their message and return 0.
 */
package com.syteza.fss.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class DeviceIdUtil {
    /**
     * Reads three properties in order and returns the first non-empty one; if all are empty, the
     * value from the last read is returned.
     */
    public static String getLenovoSn() {
        String sn = null;
        // sn starts null, so this first lookup always runs.
        if (TextUtils.isEmpty(sn)) {
            sn = SystemPropertyUtil.getProperty("ro.odm.lenovo.gsn", "");
            Log.d("XUIUtilInternal", "gsn=" + sn);
        }
        if (TextUtils.isEmpty(sn)) {
            sn = SystemPropertyUtil.getProperty("ro.lenovosn2", "");
            Log.d("XUIUtilInternal", "ro.lenovosn2=" + sn);
        }
        if (TextUtils.isEmpty(sn)) {
            sn = SystemPropertyUtil.getProperty("ro.odm.lenovo.lenovosn2", "");
            Log.d("XUIUtilInternal", "ro.odm.lenovosn2=" + sn);
        }
        return sn;
    }

    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {
        String deviceId;
        // Returns the eMMC id (reflective below API 26, sysfs from then on), which may be null;
        // null is turned into "" so callers never get null here.
        deviceId = MultiSimDeviceInfo.getInstance(context).getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        StubHelper.compare("XUIUtilInternal", "deviceId2=" + deviceId);
        return deviceId;
    }

    public static String getImei(Context context, int simId, String oaid) {
        String imei = "";
        imei = MultiSimDeviceInfo.getInstance(context).getDeviceIdForSlot(simId, oaid);
        StubHelper.compare("XUIUtilInternal", "getIMEI simId:" + simId + "," + imei + " by MultiSIMDeviceInfo.getDeviceId(simId)");

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The catch also covers a ClassCastException if the reflected method returns something
            // other than a String.
            if (imei == null || imei.length() == 0) {
                imei = (String) ReflectionUtil.invokeMethod(tm, "getDeviceIdGemini", new Class<?>[]{int.class}, simId);
                StubHelper.compare("XUIUtilInternal", "getIMEI simId:" + simId + "," + imei + " by TelephonyManager.getDeviceIdGemini(simId)");
            }
        } catch (Exception e2) {

        }
        try {
            if (imei == null || imei.length() == 0) {
                // From API 29 this throws SecurityException for an app without privileged phone
                // access; the property below is tried then.
                imei = tm.getDeviceId();
                StubHelper.compare("XUIUtilInternal", "getIMEI simId:" + simId + "," + imei + " by TelephonyManager.getDeviceId()");
            }
        } catch (SecurityException e) {

        }
        if (imei == null || imei.length() == 0) {
            // simId 0 reads gsm.imei1; every other simId, including negative ones, reads
            // gsm.imei2.
            imei = SystemPropertyUtil.getProperty(simId == 0 ? "gsm.imei1" : "gsm.imei2", "");
        }
        return imei;
    }

    /**
     * oaid is used only as a fallback, both inside getImei's slot lookup and here.
     */
    public static String getOaid(Context context, String oaid) {
        String result;
        if (isTablet()) {
            result = getLenovoSn();
        } else {
            result = getImei(context, 0, oaid);
            // Example: a phone on API 29 with no readable IMEI gets oaid back; on API 28 the empty
            // result is returned as is.
            if (TextUtils.isEmpty(result) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = oaid;
                Log.d("XUIUtilInternal", "oaid " + result);
            }
        }

        return result;
    }

    /**
     * Either property matching, ignoring case, marks a tablet; a property that reads as the ""
     * default matches neither.
     */
    public static boolean isTablet() {
        boolean ret = false;
        ret = "pad".equalsIgnoreCase(SystemPropertyUtil.getProperty("ro.config.zui.devicetype", ""))
                || "tablet".equalsIgnoreCase(SystemPropertyUtil.getProperty("ro.odm.lenovo.device", ""));
        return ret;
    }
}
