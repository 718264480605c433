package unnamed;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Zip reader of ZipUtils.unzipBytes for archives that may carry a password. It reads plain
 * entries only: no decryption is written here (the SDK's zip password is hidden), so an encrypted
 * entry fails as ZipInputStream fails on it, into unzipBytes' own catch.
 */
class EncryptedZipInputStream extends ZipInputStream {
    final String password;

    EncryptedZipInputStream(InputStream in, String password) {
        super(in);
        this.password = password;
    }
}
