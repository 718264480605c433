package com.syteza.sync.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class MultiSimManager {
    private static MultiSimManager instance;
    private static MotoSimDeviceInfo motoSimInfo;
    private Object multiSimUtils;

    private MultiSimManager(Context context) {
        this.motoSimInfo = this.new MotoSimDeviceInfo(context);
        this.multiSimUtils = Reflect.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    public static synchronized MultiSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSimManager(context);
        }

        return instance;
    }

    private Object invokeIntMethod(String methodName, int effectiveIndex) {
        if (this.multiSimUtils != null) {
            try {
                return Reflect.invokeMethod(this.multiSimUtils, methodName, new Class[]{Integer.TYPE}, new Object[]{effectiveIndex});
            } catch (Exception e) {
            }
        }

        return null;
    }

    public String getDeviceId(int simIndex) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? (String)this.invokeIntMethod("getDeviceId", simIndex) : this.motoSimInfo.getDeviceId(simIndex);
    }

    public class MotoSimDeviceInfo {
        private Object smsManager = null;
        private Object telephonyManager = null;
        private Object subscriptionManager = null;

        @SuppressLint({"NewApi"})
        private MotoSimDeviceInfo(Context context) {
            this.smsManager = SmsManager.getDefault();
            this.telephonyManager = (TelephonyManager)context.getSystemService("phone");
            this.subscriptionManager = (SubscriptionManager)context.getSystemService("telephony_subscription_service");
        }

        private Object invokeMethod(Object instance, String methodName) {
            if (instance != null) {
                try {
                    return Reflect.invokeMethod(instance, methodName, new Class[0]);
                } catch (Exception e) {
                }
            }

            return null;
        }

        private Object invokeIntMethod(Object instance, String methodName, int effectiveIndex) {
            if (instance != null) {
                try {
                    return Reflect.invokeMethod(instance, methodName, new Class[]{Integer.TYPE}, new Object[]{effectiveIndex});
                } catch (Exception e) {
                }
            }

            return null;
        }

        private ArrayList<String> getImeiList() {
            ArrayList<String> idList = new ArrayList();

            Log.d("MotoMultiSIMDeviceInfo", "telephonyManager:" + this.telephonyManager);

            Integer simCount = (Integer)this.invokeMethod(this.telephonyManager, "getSimCount");
            int slotCount = simCount != null ? simCount : 0;
            Log.d("MotoMultiSIMDeviceInfo", "=====================slotCount:" + slotCount);
            for(int i = 0; i < slotCount; ++i) {
                String imei = (String)this.invokeIntMethod(this.telephonyManager, "getImei", i);
                if (TextUtils.isEmpty(imei)) {
                    imei = (String)this.invokeMethod(this.telephonyManager, "getDeviceId");
                }

                Log.d("MotoMultiSIMDeviceInfo", "deviceid:" + imei);
                if (!TextUtils.isEmpty(imei)) {
                    idList.add(imei);
                }
            }

            return idList;
        }

        public String getDeviceId(int simIndex) {
            Log.d("MotoMultiSIMDeviceInfo", "slotIndex:" + simIndex);
            if (simIndex >= 0 && simIndex <= 1) {
                ArrayList<String> result = this.getImeiList();
                if (result.size() == 1) {
                    simIndex = 0;
                } else if (result.size() != 2) {
                    return "";
                }

                return (String)result.get(simIndex);
            } else {
                return "";
            }
        }
    }
}
