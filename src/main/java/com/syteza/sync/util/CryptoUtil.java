package com.syteza.sync.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * 加密
     *
     */
    public static String encryptToHex(String content) {
        byte[] encrypt = null;
        try {
            encrypt = encrypt(content,"PLACEHOLDER_KEY_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHexString(encrypt);
    }




    /**
     * 转为十六进制字符串
     *
     */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(sb, b[i]);
        }
        return sb.toString();
    }




    /**
     * 解密
     *
     */
    public static String decrypt(byte[] content, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes("utf-8") ,"AES");
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
            byte[] result = cipher.doFinal(content);
            return new String(result, "utf-8");
        } catch (Exception e) {

        }
        return null;
    }


    private static void appendHexByte(StringBuffer sb, byte b) {
        final String HEX = "0123456789ABCDEF";
        sb.append(HEX.charAt((b >> 4) & 0x0f));
        sb.append(HEX.charAt(b & 0x0f));
    }

    /**
     * 加密
     *
     */
    public static byte[] encrypt(String content, String password) {
        byte[] result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes("utf-8") ,"AES");
            Cipher cipher = Cipher.getInstance("AES");
            byte[] byteContent = content.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            result = cipher.doFinal(byteContent);
            return result;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * 解密
     *
     */
    public static String decryptFromHex(String content) {
        String result = null;
        try {
            result = decrypt(hexToBytes(content),"PLACEHOLDER_KEY_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * 十六进制字符串转字节数组，末尾多余的单个字符被忽略
     *
     */
    public static byte[] hexToBytes(String data) {
        int k = 0;
        byte[] results = new byte[data.length() / 2];
        for (int i = 0; k < results.length;) {
            results[k] = (byte) (Integer.parseInt(data.substring(i, i + 2), 16));
            i += 2;
            k++;
        }
        return results;
    }

}
