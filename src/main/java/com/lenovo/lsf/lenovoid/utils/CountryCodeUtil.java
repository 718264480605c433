package com.lenovo.lsf.lenovoid.utils;

public class CountryCodeUtil {
    /** The dialling code put before phone accounts. */
    public static String getCountryCode() {
        return "+86";
    }
}
