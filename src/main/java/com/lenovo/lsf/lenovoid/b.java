package com.lenovo.lsf.lenovoid;

/**
 * Login status that c.a(Context) reports.
 */
public enum b {
    ONLINE,
    OFFLINE
}
