/*
 * Encrypts a string with AES in CBC mode through one shared cipher and returns the result as
 * Base64 text. The input is first padded with spaces to a multiple of 16 bytes.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final byte[] iv = "0000000000000000".getBytes();
    private static final AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
    /**
     * This one cipher is shared by every call, so encrypt is synchronized to keep one caller's
     * init and doFinal from interleaving with another's.
     */
    private static Cipher cipher = null;

    static {
        try {
            // With NoPadding, doFinal accepts only input whose length is a multiple of the 16-byte
            // block, which padWithSpaces provides.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
    }

    public static synchronized String encrypt(String param, String kkey) {
        try {
            // The key bytes come from the default charset and must total 16, 24 or 32 bytes,
            // otherwise init throws and the method returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(kkey.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
            byte[] password = AesUtils.padWithSpaces(param).getBytes("utf-8");
            byte[] encrypted = cipher.doFinal(password);
            String tem = new String(Base64.encode(encrypted, Base64.DEFAULT));
            return tem;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Appends 1 to 16 spaces, each one UTF-8 byte. For example, 5 bytes leaves remainder 5 and
     * gets 11 spaces to reach 16, while exactly 16 bytes leaves remainder 0 and still gets 16
     * spaces, giving 32.
     */
    private static String padWithSpaces(String src) {
        int lenSrc = 0;
        try {
            lenSrc = src.getBytes("UTF-8").length % 16;
        } catch (UnsupportedEncodingException e) {
            lenSrc = src.length();
        }
        int lenPad = 16 - lenSrc;
        StringBuilder sb = new StringBuilder(src);
        for (int i = 0; i < lenPad; ++i)
            sb.append((char) ' ');
        src = sb.toString();
        return src;
    }


}
