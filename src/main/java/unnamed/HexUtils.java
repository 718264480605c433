/*
 * Converts byte arrays to lowercase hexadecimal strings and back, two characters per byte.
 */
package unnamed;

public class HexUtils {
    public static String toHex(byte[] buf) {
        if (buf != null && buf.length > 0) {
            StringBuilder result = new StringBuilder(2 * buf.length);
            for (int i = 0; i < buf.length; ++i) {
                // The mask after the shift drops the sign bits of a negative byte, e.g. (byte)0xAB
                // gives nibbles 0xa and 0xb, written as "ab".
                result.append("0123456789abcdef".charAt((buf[i] >> 4) & 0xf));
                result.append("0123456789abcdef".charAt(buf[i] & 0xf));
            }

            return result.toString();
        } else {
            return null;
        }
    }

    public static byte[] fromHex(String hex) {
        if (hex.length() < 1) {
            return null;
        } else {
            // An odd-length string yields length/2 bytes, so its last character is ignored; a
            // non-hex character makes Integer.parseInt throw NumberFormatException.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; ++i) {
                byte high = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16) * 16
                        + Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16));
                bytes[i] = high;
            }
            return bytes;
        }
    }
}
