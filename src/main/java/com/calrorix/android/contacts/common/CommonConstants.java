package com.calrorix.android.contacts.common;

/**
 * SDK constants. The keys, seeds and the zip password are not known: each holds the same
 * placeholder, so the SDK's encrypted patterns stay undecoded (they decode to "").
 */
public class CommonConstants {
    private static final String PLACEHOLDER = "placeholder-key";

    public static final String DECRYPT_KEY = PLACEHOLDER;
    public static final String DECODE_KEY = PLACEHOLDER;
    public static final String ENCRYPTION_KEY = PLACEHOLDER;
    public static final String key = PLACEHOLDER;
    public static final String cipherKey = PLACEHOLDER;
    public static final String ZIP_PASSWORD = PLACEHOLDER;
    public static final String ALT_KEY_SEED = PLACEHOLDER;
    public static final String DEFAULT_KEY_SEED = PLACEHOLDER;

    public static String imei = "";
    public static String channel = "";
    public static String appChannel = "";
    public static String extraInfo = "";
    public static String areaCode = "";
    public static String channelId = "";
    public static int VERSION_CODE = 0;
    public static int appId = -1;
    /** Error reporting on. */
    public static boolean enabled = true;
}
