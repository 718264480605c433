package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

import java.util.Locale;

public class LanguageUtil {
    /**
     * The current locale as "language-COUNTRY", e.g. "zh-CN"; only the language when the locale
     * has no country.
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
