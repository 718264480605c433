package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {

    private static Cipher createCipher(int mode, String key) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            DESKeySpec keySpec = new DESKeySpec(md5(key.getBytes()));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher instance = Cipher.getInstance("DES");
            instance.init(mode, secretKey, secureRandom);
            return instance;
        } catch (Exception e) {
            return null;
        }
    }

    public static String hashFilePath(String path) {
        byte[] digest = fileDigestByPath(path);
        if (digest == null) {
            return null;
        }
        return HexUtils.toHex(digest);
    }

    public static byte[] fileDigestByPath(String path) {
        return fileDigest(new File(path));
    }

    public static byte[] md5(byte[] input) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md5 != null) {
            md5.update(input);
            return md5.digest();
        }
        return null;
    }

    public static String md5Hex(byte[] input) {
        return HexUtils.toHex(md5(input));
    }

    public static String decryptString(String str, String key) {
        try {
            return new String(createCipher(Cipher.DECRYPT_MODE, key).doFinal(HexUtils.fromHex(str)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5HexOfString(String str) {
        return str == null ? "" : md5Hex(str.getBytes());
    }

    public static byte[] fileDigest(File file) {
        BufferedInputStream bufferedInputStream = null;
        byte[] result;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024];
            int length;
            while (true) {
                length = bufferedInputStream.read(buf);
                if (length == -1) {
                    break;
                }
                md5.update(buf, 0, length);
            }
            bufferedInputStream.close();
            result = md5.digest();
        } catch (Exception e) {
            result = null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        return result;
    }

    public static String encryptString(String str, String key) {
        try {
            return HexUtils.toHex(createCipher(Cipher.ENCRYPT_MODE, key).doFinal(str.getBytes()));
        } catch (Exception e) {
            return "";
        }
    }

    public static void decryptStream(InputStream in, OutputStream out, String key) {
        CipherInputStream cipherInputStream = null;
        try {
            cipherInputStream = new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE, key));
            byte[] buf = new byte[1024];
            while (true) {
                int length = cipherInputStream.read(buf);
                if (length == -1) {
                    break;
                }
                out.write(buf, 0, length);
            }
        } catch (Exception e) {
            throw new RuntimeException("Stream decryption failed", e);
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e2) {
                }
            }
        }
    }
}
