package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteza.sync.util.CryptoUtil;

/**
 * Per-account values (the ticket "TgtData" and the like) in accounts.db. The account
 * authenticator signs an account in by storing its ticket here.
 */
public class DataStore {
    private static DataStore instance;

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public String getValue(Context context, String key, String account) {
        AccountsDbHelper helper = new AccountsDbHelper(context.getApplicationContext());
        try {
            return LegacyDataHelper.readValue(context, key, account, helper.getReadableDatabase());
        } finally {
            helper.close();
        }
    }

    /**
     * Stores value under key for the account, adding the account if it is new. A null value
     * removes the key.
     */
    public static void setValue(Context context, String key, String value, String account) {
        AccountsDbHelper helper = new AccountsDbHelper(context.getApplicationContext());
        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            if (value != null) {
                LegacyDataHelper.insertAccount(context, account, database);
            }
            LegacyDataHelper.writeValue(context, key, value, account, database);
        } finally {
            helper.close();
        }
    }

    /**
     * The signed-in account: the first one that holds a ticket (TgtData), or null.
     */
    public static String getAccountName(Context context) {
        AccountsDbHelper helper = new AccountsDbHelper(context.getApplicationContext());
        try {
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT accounts.name FROM accounts"
                    + " JOIN extras ON extras.accounts_id = accounts._id WHERE accounts.type = ? AND extras.key = ?"
                    + " AND extras.value IS NOT NULL ORDER BY accounts._id LIMIT 1",
                    new String[] {LegacyDataHelper.ACCOUNT_TYPE, "TgtData"});
            try {
                return cursor.moveToFirst() ? CryptoUtil.decryptFromHex(cursor.getString(0)) : null;
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
    }
}
