package com.syteza.sync.util;

import com.syteza.fss.device.SystemPropertyUtil;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtil {

    /**
     * 获取序列号
     *
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        String LOG_TAG = "XUIUtilInternal";
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = SystemPropertyUtil.getProperty("ro.odm.lenovo.gsn", "");
            Logger.log(LOG_TAG, "gsn=" + serialNumber);
        }

        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = SystemPropertyUtil.getProperty("ro.lenovosn2", "");
            Logger.log(LOG_TAG, "ro.lenovosn2=" + serialNumber);
        }

        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber =  SystemPropertyUtil.getProperty("ro.odm.lenovo.lenovosn2", "");
            Logger.log(LOG_TAG, "ro.odm.lenovosn2=" + serialNumber);
        }

        return nullToEmpty(serialNumber);
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        return getImeiForSlot(context, 0);
    }

    /**
     * 获取指定卡槽的IMEI
     *
     * @param simId   卡槽
     */
    public static String getImeiForSlot(Context context, int simId) {
        String LOG_TAG = "XUIUtilInternal";
        String imei = MultiSimManager.getInstance(context).getDeviceId(simId);
        Logger.log(LOG_TAG, "getIMEI simId:" + simId + "," + imei + " by MultiSIMDeviceInfo.getDeviceId(simId)");

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (imei == null || imei.length() == 0) {
            try {
                imei = (String) Reflect.invokeMethod(telephonyManager, "getDeviceIdGemini", new Class[]{int.class}, simId);
                Logger.log(LOG_TAG, "getIMEI simId:" + simId + "," + imei + " by TelephonyManager.getDeviceIdGemini(simId)");
            } catch (Exception ex) {
            }
        }

        try {
            if (imei == null || imei.length() == 0) {
                // From API 29 this throws SecurityException for an app without privileged phone
                // access; the property below is tried then.
                imei = telephonyManager.getDeviceId();
                Logger.log(LOG_TAG, "getIMEI simId:" + simId + "," + imei + " by TelephonyManager.getDeviceId()");
            }
        } catch (SecurityException ex) {
        }

        if (imei == null || imei.length() == 0) {
            String property = "gsm.imei1";
            if (simId != 0) {
                property = "gsm.imei2";
            }
            imei = SystemPropertyUtil.getProperty(property, "");
        }

        return imei;
    }


    private static String nullToEmpty(String data) {
        return data == null ? "" : data;
    }
}
