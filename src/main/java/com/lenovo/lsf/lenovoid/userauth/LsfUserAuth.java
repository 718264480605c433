package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

/**
 * Used in the account package itself; it reads the same store as GenericUserAuth.
 */
public class LsfUserAuth {
    public static String getAccountName(Context context) {
        return GenericUserAuth.getAccountName(context);
    }
}
