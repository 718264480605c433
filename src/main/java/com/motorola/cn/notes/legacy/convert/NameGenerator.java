/*
 * Builds image file names and numeric timestamp strings from the current time plus a shared
 * counter that grows on every call, so two calls within the same millisecond still produce
 * different values.
 */
package com.motorola.cn.notes.legacy.convert;

import com.motorola.cn.notes.util.NotesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class NameGenerator {
    private static AtomicInteger sequence = new AtomicInteger();

    public static String createImageName() {
        // The counter shifts the time forward one millisecond per earlier call; for example, the
        // third call adds 2 ms.
        long timestamp = System.currentTimeMillis() + sequence.getAndIncrement();
        Date date = new Date(timestamp);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        return "img_" + NotesUtils.getImei()
                + "_" + fmt.format(date) + ".jpg";
    }

    public static String createTimeStamp() {
        return (System.currentTimeMillis() + sequence.getAndIncrement()) + "";
    }
}
