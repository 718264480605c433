/*
 * Lazily created process-wide singleton that answers device-id and per-slot id queries. Below API
 * 26 it calls an android.provider.MultiSIMUtils object obtained by reflection. From API 26 on it
 * delegates to the inner MotoDeviceInfo, which reads the eMMC CID from sysfs and lists IMEIs
 * through reflective TelephonyManager calls. Reflective failures are swallowed and surface as null
 * or "".
 */
package com.syteza.fss.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MultiSimDeviceInfo {
    /**
     * Static but assigned by the private constructor, which only getInstance calls, so it is set
     * once.
     */
    private static MotoDeviceInfo motoInfo = null;

    private static MultiSimDeviceInfo instance = null;

    /**
     * Null when MultiSIMUtils or its getDefault is unavailable; both invoke helpers then return
     * null.
     */
    private Object multiSimUtils;

    private MultiSimDeviceInfo(Context context) {
        motoInfo = new MotoDeviceInfo(context);
        multiSimUtils = ReflectionUtil.invokeStaticMethod(
                "android.provider.MultiSIMUtils", "getDefault",
                new Class<?>[] { Context.class }, new Object[] { context });
    }

    /**
     * synchronized so concurrent first calls build one instance; the Context of that first call is
     * the one kept, and later contexts are ignored.
     */
    public static synchronized MultiSimDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSimDeviceInfo(context);
        }
        return instance;
    }

    private Object invokeMethod(String methodName) {
        if (multiSimUtils != null) {
            try {
                return ReflectionUtil.invokeMethod(multiSimUtils, methodName,
                        new Class<?>[0]);
            } catch (Exception e) {
            }
        }
        return null;
    }

    private Object invokeMethodWithSlot(String methodName, int slotId) {
        if (multiSimUtils != null) {
            try {
                return ReflectionUtil.invokeMethod(multiSimUtils, methodName,
                        new Class<?>[] { int.class }, new Object[] { slotId });
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * May return null on either path: a failed reflective call below API 26, or an unreadable cid
     * file from API 26 on.
     */
    public String getDeviceId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String emmcId = (String) invokeMethod("getEMMCID");
            Log.d("MultiSIMDeviceInfo", "getDeviceId getEMMCID :" + emmcId);
            return emmcId;
        }
        return motoInfo.readEmmcId();
    }

    public String getDeviceIdForSlot(int slotId, String oaid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // null when the reflective call fails.
            return (String) invokeMethodWithSlot("getDeviceId", slotId);
        }
        return motoInfo.getDeviceId(slotId, oaid);
    }

    /**
     * Inner (non-static) class, so it holds a reference to the enclosing instance; its fields are
     * typed Object so they can be passed straight to the reflection helpers.
     */
    public class MotoDeviceInfo {
        private Object smsManager = null;

        private Object telephonyManager = null;

        private Object subscriptionManager = null;

        @SuppressLint("NewApi")
        private MotoDeviceInfo(Context context) {
            this.smsManager = SmsManager.getDefault();
            this.telephonyManager = (TelephonyManager) context
                    .getSystemService("phone");
            this.subscriptionManager = (SubscriptionManager) context
                    .getSystemService("telephony_subscription_service");
        }

        private Object invokeNoArgs(Object obj, String methodName) {
            if (obj != null) {
                try {
                    return ReflectionUtil.invokeMethod(obj, methodName,
                            new Class<?>[0]);
                } catch (Exception e) {
                }
            }
            return null;
        }

        private Object invokeWithSlot(Object obj, String methodName,
                int slotId) {
            if (obj != null) {
                try {
                    return ReflectionUtil.invokeMethod(obj, methodName,
                            new Class<?>[] { int.class }, new Object[] { slotId });
                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * Builds one entry per SIM slot that yields a non-empty id, trying getImei(slot) and then
         * the slot-less getDeviceId(). Because that fallback ignores the slot, two slots can
         * produce the same id. On API 29+ an empty list gets oaid, even if oaid is null or empty.
         */
        private ArrayList<String> getImeiList(String oaid) {
            ArrayList<String> imeiList = new ArrayList<>();
            Log.d("MotoMultiSIMDeviceInfo", "telephonyManager:"
                    + this.telephonyManager);
            Integer simCount = (Integer) invokeNoArgs(this.telephonyManager,
                    "getSimCount");
            // A null from reflection (missing method or failed call) means zero slots, so the loop
            // is skipped.
            int slotCount = simCount != null ? simCount.intValue() : 0;
            Log.d("MotoMultiSIMDeviceInfo", "=====================slotCount:"
                    + slotCount);
            for (int i = 0; i < slotCount; i++) {
                String deviceid = (String) invokeWithSlot(this.telephonyManager,
                        "getImei", i);
                if (TextUtils.isEmpty(deviceid))
                    deviceid = (String) invokeNoArgs(this.telephonyManager,
                            "getDeviceId");
                Log.d("MotoMultiSIMDeviceInfo", "deviceid:" + deviceid);
                if (!TextUtils.isEmpty(deviceid))
                    imeiList.add(deviceid);
            }
            if (imeiList.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                imeiList.add(oaid);
            return imeiList;
        }

        /**
         * Returns the first line of the CID file, trimmed, or null on any failure; an empty file
         * makes readLine return null, and the resulting exception on trim is caught, so null is
         * returned.
         */
        public String readEmmcId() {
            DataInputStream stream = null;
            String lineStr = null;
            try {
                stream = new DataInputStream(
                        new FileInputStream("/sys/block/mmcblk0/device/cid"));
                lineStr = stream.readLine().trim();
                Log.d("MotoMultiSIMDeviceInfo", "line:" + lineStr);
            } catch (Exception e) {
                Log.d("MotoMultiSIMDeviceInfo", "line Exception:" + e.getMessage());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
            return lineStr;
        }

        /**
         * Only slots 0 and 1 are accepted. A one-entry list returns that entry for either slot, a
         * two-entry list returns the requested slot, and any other size returns "". Example: slot
         * 1 with a single IMEI returns that IMEI.
         */
        public String getDeviceId(int slotId, String oaid) {
            Log.d("MotoMultiSIMDeviceInfo", "slotIndex:" + slotId);
            if (slotId < 0 || slotId > 1)
                return "";
            ArrayList<String> imeiList = getImeiList(oaid);
            if (imeiList.size() == 1)
                slotId = 0;
            else if (imeiList.size() != 2)
                return "";
            return imeiList.get(slotId);
        }
    }
}
