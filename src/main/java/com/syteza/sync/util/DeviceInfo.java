package com.syteza.sync.util;

import com.syteza.fss.device.SystemPropertyUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static volatile DeviceInfo instance;
    private String packageName;
    private String appChannel;
    private int versionCode;
    private String imei;
    private String clientId;
    private Context context;
    /** AAID，Android 10+ 无法获取 IMEI 时用作替代 */
    private String aaid;


    private DeviceInfo() {
        this.packageName = "";
        this.appChannel = "";
        this.versionCode = 0;
        this.imei = "";
        this.clientId = "";
        this.context = null;
        this.aaid = null;
    }


    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized(DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }

        return instance;
    }

    public static boolean isPadDevice() {
        return "pad".equalsIgnoreCase(SystemPropertyUtil.getProperty("ro.config.zui.devicetype", ""))
                || "tablet".equalsIgnoreCase(SystemPropertyUtil.getProperty("ro.odm.lenovo.device", ""));
    }

    public void init(Context context, String aaid) {
        this.context = context;
        this.aaid = aaid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getPackageName() {
        if (!this.packageName.isEmpty()) {
            return this.packageName;
        } else if (this.context == null) {
            return "";
        } else {
            String pkgName = "";
            try {
                pkgName = this.context.getPackageName();
            } catch (Exception e) {
            }

            return pkgName;
        }
    }


    public int getVersionCode() {
        if (this.versionCode != 0) {
            return this.versionCode;
        } else if (this.context == null) {
            return 0;
        } else {
            int versionCode = 0;

            try {
                String pkgName = this.context.getPackageName();
                PackageManager pm = this.context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
            }

            return versionCode;
        }
    }

    /**
     * 获取IMEI
     */
    public String getImei() {
        if (!TextUtils.isEmpty(this.imei)) {
            return this.imei;
        } else {
            if(isPadDevice()){
                return DeviceIdUtil.getSerialNumber();
            }
            try {
                this.imei = ImeiHelper.getImei(this.context);
            } catch (Exception ex) {
                this.imei = "";
            }

            // Android 10+ 无法读取 IMEI，使用 AAID 替代
            if ((imei == null || imei.isEmpty()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.imei = this.aaid;
            }

            return this.imei;
        }
    }
}
