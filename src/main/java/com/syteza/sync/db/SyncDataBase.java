/*
 * Owns the SQLite file sync.db through SQLiteOpenHelper and offers query, insert, update and
 * delete on its single mapping table for MappingDao. Every operation locks on the class object, so
 * calls through any instance run one at a time. Query, update and delete check the URI against a
 * matcher that accepts only SyncContract.contentUri, while insert ignores its URI. Creating or
 * upgrading the database drops and rebuilds the table, which discards the stored mappings.
 */
package com.syteza.sync.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.syteza.sync.util.Logger;

public class SyncDataBase extends SQLiteOpenHelper {

    public final static String TAG = SyncDataBase.class.getSimpleName();

    private static final String DATABASE_NAME = "sync.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Code 1 is the only registered match; every other URI yields NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(SyncContract.CONTENT_AUTHORITY,
                SyncContract.TABLE_NAME, 1);
    }

    public SyncDataBase(Context conntext) {
        super(conntext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Drops any existing mapping table before creating it, so every call loses the existing rows.
     * user_id and time_stamp are declared LONG, which SQLite gives NUMERIC affinity, and res_type
     * is TEXT, so type values are stored as text.
     */
    private void createTable(SQLiteDatabase db) {
        Logger.log(TAG, "createLogsTable.....");
        String LOGS_CREATE = "CREATE TABLE " + "mapping" + "("
                + SyncContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SyncContract.Impl.LUID + " TEXT, "
                + SyncContract.Impl.GUID + " TEXT, "
                + SyncContract.Impl.CID + " TEXT, "
                + SyncContract.Impl.USERID + " LONG, "
                + SyncContract.Impl.TYPE + " TEXT, "
                + SyncContract.Impl.MD5 + " TEXT, "
                + SyncContract.Impl.PATH + " TEXT, "
                + SyncContract.Impl.REFERENCEID + " TEXT, "
                + SyncContract.Impl.ISDELETED + " INTEGER, "
                + SyncContract.Impl.TIMESTAMP + " LONG"
                 + ");";

        Logger.log(TAG, LOGS_CREATE);
        // A failure is logged and rethrown, so opening the database fails instead of going on
        // without a table.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "mapping");
            db.execSQL(LOGS_CREATE);
        } catch (SQLException ex) {
            Logger.log(TAG, "couldn't create table in mapping database");
            throw ex;
        }
    }

    /**
     * Returns a live cursor that the caller must close. An unrecognized URI throws
     * IllegalArgumentException instead of returning null.
     */
    public Cursor query(Uri uri,
                        String[] projectionIn, String selection, String[] selectionArgs,
                        String sortOrder, String limit) {
        synchronized (SyncDataBase.class) {
            SQLiteDatabase db = getReadableDatabase();
            int code = uriMatcher.match(uri);
            if (code == 1) {
                return db.query("mapping", projectionIn, selection,
                        selectionArgs, null, null, sortOrder, limit);
            } else {
                Logger.log(TAG, "querying unknown URI: " + uri);
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
    }

    /**
     * Writes one row inside a transaction and returns false when SQLite reports row id -1. An
     * exception is only logged and is not rethrown.
     */
    public boolean insert(Uri uri, ContentValues values) {
        synchronized (SyncDataBase.class) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            long rowID;
            boolean result = true;
            try {
                rowID = db.insert("mapping", null, values);
                if (-1 == rowID) {
                    Logger.log(TAG, "couldn't insert into mapping database");
                    result = false;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(TAG, e.toString());
            } finally {
                db.endTransaction();
            }
            return result;
        }
    }

    /**
     * Returns true when at least one row changed. There is no catch here, so an unknown URI's
     * UnsupportedOperationException reaches the caller.
     */
    public boolean update(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
        synchronized (SyncDataBase.class) {
            int count;
            SQLiteDatabase db = getWritableDatabase();
            int code = uriMatcher.match(uri);
            if (code == 1) {
                Logger.log(TAG, "updating URI: " + uri);
                count = db.update("mapping", values, selection, selectionArgs);
            } else {
                Logger.log(TAG, "updating unknown/invalid URI: " + uri);
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
            }

            return count > 0;
        }
    }

    /**
     * Any exception skips setTransactionSuccessful, so endTransaction rolls the delete back and
     * count stays 0. The result is true only when at least one row was removed.
     */
    public boolean delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (SyncDataBase.class) {
            int count = 0;
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                int code = uriMatcher.match(uri);
                if (code == 1) {
                    count = db.delete("mapping", selection, selectionArgs);
                } else {
                    // caught below: an unknown URI is only logged and reported as false
                    Logger.log(TAG, "deleting unknown/invalid URI: " + uri);
                    throw new UnsupportedOperationException("Cannot delete URI: " + uri);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(TAG, e.toString());
            } finally {
                db.endTransaction();
            }

            return count > 0;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(TAG, "onCreate SQLiteDatabase");
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(TAG, "onUpgrade oldver:" + oldVersion + " newver:" + newVersion);
        createTable(db);
    }
}
