package com.syteza.sync.util;

import com.syteza.fss.device.Md5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as uppercase hex, shared by the mapping, the op list and the ops so that their values agree.
 * Returns "" on null input or any failure.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hashText(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return Md5Util.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMd5(String path) {
        return path == null ? "" : Md5Util.hashFile(path);
    }
}
