/*
 * Computes the MD5 of a file's bytes, streamed in 1 KB chunks, and renders the digest as uppercase
 * hex through toHex. Any failure, such as a missing file, yields "" rather than an exception.
 */
package com.syteza.fss.device;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Util {

    private static String algorithm = "MD5";

    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String hashFile(String filename) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filename);
            byte[] buffer = new byte[1024];

            MessageDigest complete = MessageDigest.getInstance(algorithm);
            int numRead = inputStream.read(buffer);

            // read returns -1 at end of stream, and returns 0 only for a zero-length buffer, so >
            // 0 ends the loop correctly.
            while (numRead > 0) {
                complete.update(buffer, 0, numRead);
                numRead = inputStream.read(buffer);
            }

            byte[] digest = complete.digest();
            return toHex(digest);
        } catch (Exception e) {
            // any failure yields an empty hash
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when an exception skipped the return inside the try.
        return "";
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two characters, high nibble first; e.g. 0x3C gives "3C". Masking
            // before the shift keeps negative bytes in range, so 0xA5 gives "A5".
            builder.append(hexDigits[(bytes[i] & 0xF0) >>> 4]);
            builder.append(hexDigits[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }
}
