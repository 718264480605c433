package cloud;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * As on a device, only IP literals are numeric addresses (Robolectric's own shadow resolves any
 * name, so the OSS SDK would take https://localhost for an https IP endpoint and refuse it).
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class ShadowInetAddressUtils {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        boolean ipv4 = address != null && address.matches("\\d{1,3}(\\.\\d{1,3}){3}");
        boolean ipv6 = address != null && address.indexOf(':') >= 0 && address.matches("\\[?[0-9a-fA-F:.]+\\]?");
        if (!ipv4 && !ipv6) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
