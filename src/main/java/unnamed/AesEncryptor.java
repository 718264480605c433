/*
 * Encrypts strings with AES in CBC mode without cipher padding and returns Base64 text, with
 * padToBlockSize padding the input by appending spaces. Both keys are built once at class load
 * from seeds in CommonConstants. Each key is the ASCII bytes of the seed's lowercase MD5 hex
 * digest, so it is 32 bytes long. md5 also serves as a public hashing helper.
 */
package unnamed;

import android.util.Base64;

import com.calrorix.android.contacts.common.CommonConstants;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    /**
     * Every encryption call uses the same iv, so the output depends only on the plaintext and the
     * key.
     */
    private static final byte[] iv = "0000000000000000".getBytes();

    /**
     * Both keys are computed once, in declaration order, when the class is first loaded.
     */
    private static final byte[] defaultKey = loadDefaultKey();
    private static final byte[] altKey = loadAltKey();

    /**
     *
     * @param oriData - data to be encrypted
     * @return encoded data if succeeded
     */
    public static String encrypt(String oriData) {
        return encryptWithKey(oriData, defaultKey);
    }

    public static String encryptWithAltKey(String oriData) {
        return encryptWithKey(oriData, altKey);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset. Returns null for null input, and the input unchanged if MD5 is unavailable.
     */
    public static String md5(final String s) {
        if (s == null) {
            return null;
        }
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the loop below
                // pads single digits, so byte 0x0A becomes "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return s;
    }

    /**
     * Appends spaces until the UTF-8 byte length is a multiple of 16, as NoPadding requires; each
     * space is one byte. For example, "abc" is 3 bytes and gets 13 spaces. A 16-byte input gets a
     * whole extra block of 16 spaces, because 16 minus 0 is 16.
     */
    private static String padToBlockSize(String oriData){
        int currLen = oriData.length();
        try {
             currLen = oriData.getBytes("UTF-8").length % 16;
        }catch (UnsupportedEncodingException e) {
        }
        int fillNum = 16 - currLen;
        StringBuilder sb = new StringBuilder(oriData);
        for(int i=0; i< fillNum; i++){
            sb.append(' ');
        }
        return sb.toString();
    }

    private static byte[] md5Bytes(String str) {
        String hex = md5(str);
        if (hex == null)
            hex = "";
        return hex.getBytes();
    }

    /**
     *
     * @param oriData - data to be encrypted
     * @param keyBytes - key to used
     * @return encoded data if succeeded
     */
    public static String encryptWithKey(String oriData, byte[] keyBytes){
        // Returns null instead of throwing on any failure, such as a key length that AES rejects.
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(padToBlockSize(oriData).getBytes("utf-8"));
            return new String(Base64.encode(encryptedData, Base64.DEFAULT));
        } catch (Exception e) {
            // ignore this exception
            return null;
        }
    }

    private static byte[] loadAltKey() {
        return md5Bytes(CommonConstants.ALT_KEY_SEED);
    }

    private static String loadKeySource() {
        return CommonConstants.DEFAULT_KEY_SEED;
    }

    public static byte[] loadDefaultKey() {
        return md5Bytes(loadKeySource());
    }
}
