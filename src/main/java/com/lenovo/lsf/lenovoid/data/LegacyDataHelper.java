package com.lenovo.lsf.lenovoid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteza.sync.util.CryptoUtil;

/**
 * Reads and writes account values in accounts.db: account names are stored encrypted in
 * accounts, values in extras(accounts_id, key, value).
 */
class LegacyDataHelper {
    static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";

    static String readValue(Context context, String key, String account, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT extras.value FROM extras JOIN accounts ON extras.accounts_id = accounts._id"
                + " WHERE accounts.name = ? AND accounts.type = ? AND extras.key = ?",
                new String[] {CryptoUtil.encryptToHex(account), ACCOUNT_TYPE, key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null value removes the key. Nothing is written for an account that has no row.
     */
    static void writeValue(Context context, String key, String value, String account, SQLiteDatabase database) {
        long accountId = findAccount(account, database);
        if (accountId < 0) {
            return;
        }
        if (value == null) {
            database.delete("extras", "accounts_id = ? AND key = ?", new String[] {String.valueOf(accountId), key});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("accounts_id", accountId);
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict("extras", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static void insertAccount(Context context, String account, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("name", CryptoUtil.encryptToHex(account));
        values.put("type", ACCOUNT_TYPE);
        database.insertWithOnConflict("accounts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static long findAccount(String account, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT _id FROM accounts WHERE name = ? AND type = ?",
                new String[] {CryptoUtil.encryptToHex(account), ACCOUNT_TYPE});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
