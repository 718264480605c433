package sdk.sms.core.base.common.device.info;

import unnamed.DeviceInfoProvider;

/** The shared device information provider, made once by DeviceInfo. */
public final class DeviceEnvironment {
    public static DeviceInfoProvider provider;

    private DeviceEnvironment() {
    }
}
