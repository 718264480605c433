package com.lenovo.lsf.lenovoid;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.DataStore;

/**
 * The key under which the signed-in account's ticket (TgtData) is stored.
 */
public class RealmHelper {
    public static String getRealmId(Context context) {
        return DataStore.getAccountName(context);
    }
}
