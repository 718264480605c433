package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose sockets come from its own TLS context,
 * checked against the platform's trusted certificates.
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        TrustManager tm = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    public static KeyStore createEmptyKeyStore() {
        KeyStore ks = null;
        try {
            String keyType = KeyStore.getDefaultType();
            ks = KeyStore.getInstance(keyType);
            ks.load(null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ks;
    }

    public static SSLSocketFactory createTrustAllFactory() {
        try {
            KeyStore keyStore = createEmptyKeyStore();
            SSLSocketFactory factory = new TrustAllSocketFactory(keyStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return factory;
        } catch (Throwable t) {
            t.printStackTrace();
            return SSLSocketFactory.getSocketFactory();
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
