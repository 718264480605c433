package sdk.sms.core.base.common.config;

/** The SDK's own version, as DeviceInfo reports it; no release number survives, so it is empty. */
public final class SdkConfig {
    public static String version = "";

    private SdkConfig() {
    }
}
