/*
 * Manages the SQLite file accounts.db, which holds account, token, extras, meta and history
 * tables. onCreate builds six tables plus a trigger. onUpgrade reads the account names, decrypts
 * them, and keeps only the first by _id together with its three ticket values. It then drops and
 * recreates every table, reinserts that account, and writes the three values back; all other
 * stored rows are lost.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syteza.sync.util.CryptoUtil;
import com.lenovo.lsf.lenovoid.util.Logger;

class AccountsDbHelper extends SQLiteOpenHelper
{
  /**
   * Kept so that onUpgrade can pass it to LegacyDataHelper.
   */
  private Context context;

  public AccountsDbHelper(Context context)
  {
    // Any stored schema version below 116 triggers onUpgrade; the null factory selects the default
    // cursor.
    super(context, "accounts.db", null, 116);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    Logger.info("DBDataStorage", "onCreate");
    database.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
    // authtokens refers to the account by row id, whereas authtokens_sso refers to it by name
    // text.
    database.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
    database.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
    database.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
    database.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
    database.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
    // When an account row is deleted, its authtokens and extras rows go with it; authtokens_sso,
    // keyed by name, is not touched.
    database.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
  }

  @Override
  public void onOpen(SQLiteDatabase database)
  {
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    Logger.info("DBDataStorage", "upgrade from version " + oldVersion + " to version " + newVersion);
    // Stays null if the query throws or the table is empty, in which case no account is carried
    // over.
    String[] accountNames = null;
    Cursor cursor = null;
    try
    {
      // Ordering by _id makes index 0 the account with the lowest row id.
      cursor = database.query("accounts", new String[] { "name" }, null, null, null, null, "_id");
      int count;
      if (cursor != null)
        count = cursor.getCount();
      else
        count = 0;
      Logger.debug("DBDataStorage", "getAccounts : count == " + count);
      if (count != 0)
      {
        accountNames = new String[cursor.getCount()];
        cursor.moveToFirst();
        int index = 0;
        do
        {
          // Names are stored as hex and decrypted here; if the first decryption throws,
          // accountNames[0] stays null.
          accountNames[index] = CryptoUtil.decryptFromHex(cursor.getString(cursor.getColumnIndex("name")));
          index++;
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally
    {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception closeException) {
        }
      }
    }
    // Carry the first account's ticket data over the schema rebuild
    String account = accountNames != null ? accountNames[0] : null;
    // These reads happen while the old tables still exist, before the drops below.
    String ticket = account != null ? LegacyDataHelper.readValue(this.context, "TgtData", account, database) : null;
    String ticketTtl = account != null ? LegacyDataHelper.readValue(this.context, "TgtDatattl", account, database) : null;
    String ticketTime = account != null ? LegacyDataHelper.readValue(this.context, "TgtDatatime", account, database) : null;
    // Unlike history, these drops have no IF EXISTS, so a missing table throws and aborts the
    // upgrade.
    database.execSQL("DROP TABLE accounts");
    database.execSQL("DROP TABLE authtokens");
    database.execSQL("DROP TABLE authtokens_sso");
    database.execSQL("DROP TABLE extras");
    database.execSQL("DROP TABLE meta");
    database.execSQL("DROP TABLE IF EXISTS history");
    database.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
    database.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
    database.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
    database.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
    database.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
    database.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
    // The account row is reinserted before its three values are written back.
    if (account != null)
      LegacyDataHelper.insertAccount(this.context, account, database);
    database.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
    if (account != null)
    {
      // A value that read back as null is written back as given.
      LegacyDataHelper.writeValue(this.context, "TgtData", ticket, account, database);
      LegacyDataHelper.writeValue(this.context, "TgtDatattl", ticketTtl, account, database);
      LegacyDataHelper.writeValue(this.context, "TgtDatatime", ticketTime, account, database);
    }
  }
}
