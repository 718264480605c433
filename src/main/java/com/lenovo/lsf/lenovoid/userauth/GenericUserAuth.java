package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.DataStore;

public class GenericUserAuth {
    /**
     * The signed-in account name, or null.
     */
    public static String getAccountName(Context context) {
        return DataStore.getAccountName(context);
    }
}
