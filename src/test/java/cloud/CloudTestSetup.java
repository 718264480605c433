package cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.RuntimeEnvironment;

/**
 * Test (host) setup for runs against stubs/cloud/CloudStandIn: its object endpoint over TLS on
 * localhost, the app's meta-data pointing at it, and a main-looper pump. The certificate is made at
 * build time (pom: test-tls) and trusted through surefire's javax.net.ssl.trustStore.
 */
public final class CloudTestSetup {
    private CloudTestSetup() {
    }

    /** A started stand-in whose object endpoint speaks TLS with the build's localhost key. */
    public static CloudStandIn startStandIn() throws Exception {
        CloudStandIn standIn = new CloudStandIn().useTls(serverTls());
        standIn.start();
        return standIn;
    }

    /** Conscrypt's TLS (the JDK's own fails in the Robolectric sandbox) with the localhost key. */
    public static SSLContext serverTls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("cloud.tls.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt"));
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Sets application meta-data (e.g. ServerAddress) and a versionName, as the manifest would. */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper (Volley replies arrive there) until done, false after timeoutMillis. */
    public static boolean pumpUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }
}
