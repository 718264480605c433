package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calrorix.android.contacts.common.CommonConstants;
import com.calrorix.android.contacts.common.util.ChannelUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide snapshot of app, device and SIM attributes. It is serialized under the keys p1 to
 * p20.
 */
public class DeviceInfo3 {
    private String platform = "android";
    private String channelId = CommonConstants.channelId;
    private String appChannel = CommonConstants.appChannel;
    private String appVersion;
    private int sdkVersion = Build.VERSION.SDK_INT;
    private String model = Build.MODEL;
    private String manufacturer = Build.MANUFACTURER;
    private String brand = Build.BRAND;
    private String phoneNumber;
    private String country = Locale.getDefault().getCountry();
    private String language = Locale.getDefault().getDisplayLanguage();
    @Deprecated
    private String operatorCode;
    private String phoneNumber2;
    private String subscriberId;
    private String subscriberId2;
    private int appId = CommonConstants.appId;
    private float latitude = 0;
    private float longitude = 0;
    private int screenDensity;
    private String screenSize;
    private static volatile DeviceInfo3 instance;


    private DeviceInfo3(Context context, boolean needSim) {
        // With a null context, only the field initializers apply, and screenSize and all SIM
        // fields stay null.
        if (context == null) {
            return;
        }

        // The channel id is looked up lazily and written back to CommonConstants, so later lookups
        // reuse it.
        if (TextUtils.isEmpty(channelId)) {
            if (TextUtils.isEmpty(CommonConstants.channelId)) {
                CommonConstants.channelId = ChannelUtils.getChannelId(context);
            }
            channelId = CommonConstants.channelId;
        }

        /**
         * p11 --> screenSize
         */
        screenSize = getScreenSize(context);

        // When needSim is false, phone numbers, subscriber ids and operatorCode stay null.
        if (!needSim) {
            return;
        }

        TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephoneMgr == null) {
            return;
        }

        // SubscriptionManager exists only from API 22. Older devices read the single default SIM
        // from TelephonyManager.
        if (sdkVersion < 22) {
            phoneNumber = telephoneMgr.getLine1Number();
            subscriberId = telephoneMgr.getSubscriberId();
            // operatorCode is the first five characters of the subscriber id. For example,
            // "310260123456789" gives "31026". Shorter ids leave it null.
            if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() >= 5) {
                operatorCode = subscriberId.substring(0, 5);
            }
        } else {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            if (subscriptionManager == null) {
                return;
            }

            List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();

            // With no subscription list, this falls back to the default-SIM fields, as on older
            // APIs.
            if (list == null) {
                phoneNumber = telephoneMgr.getLine1Number();
                subscriberId = telephoneMgr.getSubscriberId();
                if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() >= 5) {
                    operatorCode = subscriberId.substring(0, 5);
                }
                return;
            }

            // The per-subscription getSubscriberId(int) is called by reflection, and its result is
            // cast to String.
            Reflector reflector = Reflector.of(telephoneMgr);

            for (SubscriptionInfo subInfo : list) {
                // Slot 0 fills the primary fields and operatorCode, and slot 1 fills the "2"
                // fields. Any other slot is ignored.
                int simId = subInfo.getSimSlotIndex();
                if (simId == 0) {
                    phoneNumber = subInfo.getNumber();
                    subscriberId = (String) reflector.call("getSubscriberId", subInfo.getSubscriptionId()).get();
                    if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() >= 5) {
                        operatorCode = subscriberId.substring(0, 5);
                    }
                } else if (simId == 1) {
                    phoneNumber2 = subInfo.getNumber();
                    subscriberId2 = (String) reflector.call("getSubscriberId", subInfo.getSubscriptionId()).get();
                }
            }
        }
    }

    public static DeviceInfo3 getInstance(Context context) {
        return getInstance(context, true);
    }

    private static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height first, for example "1920x1080" on a portrait screen.
        return new StringBuilder(String.valueOf(dm.heightPixels))
                .append("x").append(dm.widthPixels).toString();
    }

    /**
     * Only the first call builds the instance, and its context and needSim are kept for good.
     * Later calls refill only an empty channelId or an appId of -1.
     */
    public static DeviceInfo3 getInstance(Context context, boolean needSim) {
        if (instance == null) {
            synchronized (DeviceInfo3.class) {
                if (instance == null) {
                    instance = new DeviceInfo3(context, needSim);
                }
            }
            // A freshly built instance returns here without the refill below.
            return instance;
        }

        if (TextUtils.isEmpty(instance.channelId)) {
            if (TextUtils.isEmpty(CommonConstants.channelId)) {
                CommonConstants.channelId = ChannelUtils.getChannelId(context);
            }
            instance.channelId = CommonConstants.channelId;
        }

        if (instance.appId == -1) {
            instance.appId = CommonConstants.appId;
        }

        return instance;
    }

    @Override
    public String toString() {
        // p9 is written as longitude:latitude here, while toJson puts latitude first. Null fields
        // print as "null".
        return "p1=" + platform + "|p2=" + channelId + "|p3="
                + appChannel + "|p4="
                + sdkVersion + "|p5=" + model
                + "|p6=" + manufacturer + "|p7=" + phoneNumber + "|p8=" + appId
                + "|p9=" + longitude + ":" + latitude + "|p10="
                + screenDensity + "|p11="
                + screenSize + "|p12=" + operatorCode + "|p13=" + phoneNumber2 + "|p14=" + subscriberId
                + "|p15=" + subscriberId2 + "|p16=" + CommonConstants.extraInfo + "|p17=" + appVersion
                + "|p18=" + country + "|p19=" + language + "|p20=" + brand;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so absent fields, such as SIM data, are
            // left out.
            obj.put("p1", platform);
            obj.put("p2", channelId);
            obj.put("p3", appChannel);
            obj.put("p4", sdkVersion);
            obj.put("p5", model);
            obj.put("p6", manufacturer);
            obj.put("p7", phoneNumber);
            obj.put("p8", appId);

            // Latitude first, then longitude, both as strings.
            JSONArray gps = new JSONArray();
            gps.put(Float.toString(latitude));
            gps.put(Float.toString(longitude));
            obj.put("p9", gps);

            obj.put("p10", screenDensity);
            obj.put("p11", screenSize);
            obj.put("p12", operatorCode);
            obj.put("p13", phoneNumber2);
            obj.put("p14", subscriberId);
            obj.put("p15", subscriberId2);
            obj.put("p16", CommonConstants.extraInfo);
            obj.put("p17", appVersion);
            obj.put("p18", country);
            obj.put("p19", language);
            obj.put("p20", brand);

        } catch (JSONException e) {
        }
        // If a put fails, the remaining keys are skipped and the partial object is still returned.
        return obj;
    }
}
