/*
 * Formats the current moment with the date pattern from the date_format_detail string resource, in
 * the device's default locale, and returns the text.
 */
package com.motorola.cn.notes.util;

import android.content.Context;

import com.motorola.cn.notes.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getFormattedDate(Context context) {
        SimpleDateFormat format = new SimpleDateFormat(context.getResources().getString(R.string.date_format_detail), Locale.getDefault());
        return format.format(new Date());
    }
}
