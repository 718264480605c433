package com.calrorix.android.contacts.common.util;

/** Phone number text as dialled: separators (spaces, dashes, brackets, dots) removed. */
public final class NumberUtil {
    private NumberUtil() {
    }

    public static String normalize(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-().]", "");
    }
}
