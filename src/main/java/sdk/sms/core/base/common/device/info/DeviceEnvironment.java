package sdk.sms.core.base.common.device.info;

import unnamed.DeviceInfo2;

/** The shared device information provider, made once by DeviceInfo. */
public final class DeviceEnvironment {
    public static DeviceInfo2 provider;

    private DeviceEnvironment() {
    }
}
