/*
 * Reads and writes rows of the local luid-to-guid mapping table through one process-wide instance
 * that wraps a SyncDataBase. init must run before any other method, because the database field
 * stays null until then. Most methods limit their selection to the user id currently held by
 * SyncConfig, so changing the user there changes which rows every later call sees; deleteByUserId
 * and deleteByUserIdAndLuid take a user id as an argument instead, and dumpMappings ignores it.
 * res_type 0 is written for file mappings and asked for nodes, 1 for text mappings. is_deleted is
 * 0 for live rows, 1 after markDeletedByApp and 2 after markDeletedByServer.
 */
package com.syteza.sync.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.mapping.MappingData;
import com.syteza.sync.util.Logger;

import java.util.ArrayList;

public class MappingDao {
    public final static String TAG = "b";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile MappingDao instance;
    private SyncDataBase dataBase = null;
    /**
     * Guards init so that a second call keeps the existing SyncDataBase rather than opening
     * another one.
     */
    private boolean initialized = false;

    private MappingDao() {

    }

    /**
     * The unlocked first check avoids taking the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static MappingDao getInstance() {
        if (instance == null) {
            synchronized (MappingDao.class) {
                if (instance == null) {
                    instance = new MappingDao();
                }
            }
        }

        return instance;
    }


    /**
     * Returns the luid mapped to guid for the current user, with isNode choosing res_type 0 over
     * 1. It returns an empty string when the cursor is null or no row matches.
     */
    public String getLuidByGuid(String guid, boolean isNode) {
        int type = isNode ? 0 : 1;
        Logger.log(TAG, String.format("get luid by guid is %s, res type is %d", guid, type));
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.GUID, SyncContract.Impl.TYPE);
        // res_type is a TEXT column, so the type is bound as its decimal string, e.g. "0" for a
        // node.
        String ret_type = String.format("%d", type);
        Cursor cursor = dataBase.query(SyncContract.contentUri, null, selection, new String[]{userId, guid, ret_type}, null, null);
        if (cursor == null) {
            return "";
        }

        String luid = "";
        if (cursor.getCount() > 0) {
            // When several rows match, each one overwrites luid, so the last row the cursor yields
            // wins; no sort order is given to the query.
            while (cursor.moveToNext()) {
                luid = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.LUID));
            }
        }

        cursor.close();

        return luid;
    }

    /**
     * Copies every row of the cursor into a MappingData and then closes the cursor, so callers
     * give up the cursor and must not use it afterwards. A null or empty cursor gives an empty
     * list.
     */
    ArrayList<MappingData> cursorToList(Cursor cursor) {
        ArrayList<MappingData> mappingList = new ArrayList<>();
        if (cursor == null) {
            return mappingList;
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MappingData data = new MappingData();
                data.luid = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.LUID));
                data.guid = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.GUID));
                data.cid = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.CID));
                data.userId = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.USERID));
                data.type = cursor.getInt(cursor.getColumnIndex(SyncContract.Impl.TYPE));
                data.md5 = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.MD5));
                data.path = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.PATH));
                data.refId = cursor.getString(cursor.getColumnIndex(SyncContract.Impl.REFERENCEID));
                data.deleted = cursor.getInt(cursor.getColumnIndex(SyncContract.Impl.ISDELETED));
                data.timestamp = cursor.getLong(cursor.getColumnIndex(SyncContract.Impl.TIMESTAMP));

                mappingList.add(data);
            }
        }

        cursor.close();
        return mappingList;
    }

    /**
     * Lists current-user rows the server marked deleted (is_deleted 2). canDelete true selects
     * res_type 0 rows and false selects res_type 1 rows.
     */
    public ArrayList<MappingData> getNodesToDelete(boolean canDelete) {
        Logger.log(TAG, String.format("get all node need delete %d", canDelete ? 1 : 0));
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.ISDELETED, SyncContract.Impl.TYPE);
        int cond = canDelete ? 0 : 1;
        String ret_type = String.format("%d", cond);
        Cursor cursor = dataBase.query(SyncContract.contentUri, null, selection, new String[]{userId, "2", ret_type}, null, null);
        return cursorToList(cursor);
    }

    /**
     * Returns false only for a null context. Repeated calls return true without replacing the
     * database already opened.
     */
    public boolean init(Context context) {
        Logger.log(TAG, "init");
        if (context == null) {
            return false;
        }

        if (initialized) {
            return true;
        }

        dataBase = new SyncDataBase(context);

        initialized = true;
        return true;
    }

    /**
     * Inserts every field of data as a new row but stamps it with the current SyncConfig user id,
     * ignoring data.userId. It returns true whatever SyncDataBase.insert reports.
     */
    public boolean add(MappingData data) {
        Logger.log(TAG, "add");
        String userId = SyncConfig.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.LUID, data.luid);
        values.put(SyncContract.Impl.GUID, data.guid);
        values.put(SyncContract.Impl.CID, data.cid);
        values.put(SyncContract.Impl.USERID, userId);
        values.put(SyncContract.Impl.TYPE, data.type);
        values.put(SyncContract.Impl.MD5, data.md5);
        values.put(SyncContract.Impl.PATH, data.path);
        values.put(SyncContract.Impl.REFERENCEID, data.refId);
        values.put(SyncContract.Impl.ISDELETED, data.deleted);
        values.put(SyncContract.Impl.TIMESTAMP, data.timestamp);
        dataBase.insert(SyncContract.contentUri, values);
        return true;
    }

    /**
     * Removes every row of the given user id, not of the current user. An empty id returns false
     * before the database is touched.
     */
    public boolean deleteByUserId(String uid) {
        if (uid.isEmpty()) {
            return false;
        }

        Logger.log(TAG, String.format("delete by uid %s", uid));

        String selection = String.format("%s = ?", SyncContract.Impl.USERID);
        dataBase.delete(SyncContract.contentUri, selection, new String[]{uid});
        return true;
    }

    /**
     * Sets the guid on the current user's rows with this luid. It returns true even when no row
     * matched, because the update result is not checked.
     */
    public boolean updateGuidByLuid(String luid, String guid) {
        Logger.log(TAG, String.format("add guid luid %s, guid is %s", luid, guid));

        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.GUID, guid);
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
        dataBase.update(SyncContract.contentUri, values, selection, new String[]{userId, luid});
        return true;
    }

    /**
     * Refreshes md5 and timestamp on the current user's rows with this luid, leaving guid, path
     * and reference id untouched.
     */
    public boolean updateMd5AndTimeStamp(String luid, String md5, long timeStamp) {
        String.format("update text luid %s, md5 is %s timeStamp is %d", luid, md5, timeStamp);

        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.MD5, md5);
        values.put(SyncContract.Impl.TIMESTAMP, timeStamp);
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
        dataBase.update(SyncContract.contentUri, values, selection, new String[]{userId, luid});
        return true;
    }

    /**
     * Inserts a text mapping (res_type 1) for the current user with empty cid, path and reference
     * id, and is_deleted 0. No existing row with the same luid is checked for, so two calls give
     * two rows.
     */
    public boolean addTextMapping(String luid, String guid, String md5, long timeStamp) {
        Logger.log(TAG, String.format("add text luid %s, guid is %s, md5 is %s timeStamp is %d", luid, guid, md5, timeStamp));

        String userId = SyncConfig.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.LUID, luid);
        values.put(SyncContract.Impl.GUID, guid);
        values.put(SyncContract.Impl.CID, "");
        values.put(SyncContract.Impl.USERID, userId);
        values.put(SyncContract.Impl.TYPE, 1);
        values.put(SyncContract.Impl.MD5, md5);
        values.put(SyncContract.Impl.PATH, "");
        values.put(SyncContract.Impl.REFERENCEID, "");
        values.put(SyncContract.Impl.ISDELETED, 0);
        values.put(SyncContract.Impl.TIMESTAMP, timeStamp);
        dataBase.insert(SyncContract.contentUri, values);
        return true;
    }

    /**
     * Updates md5, path, reference luid and timestamp on the current user's rows with this luid;
     * guid and res_type keep their values.
     */
    public boolean updateFileMapping(String luid, String path, String md5, String refLuid, long timeStamp) {
        Logger.log(TAG, String.format("update file luid %s, path is %s, md5 is %s,refluid is %s timeStamp is %d", luid, path, md5, refLuid, timeStamp));
        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.MD5, md5);
        values.put(SyncContract.Impl.PATH, path);
        values.put(SyncContract.Impl.REFERENCEID, refLuid);
        values.put(SyncContract.Impl.TIMESTAMP, timeStamp);
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
        dataBase.update(SyncContract.contentUri, values, selection, new String[]{userId, luid});
        return true;
    }

    /**
     * Inserts a file mapping with res_type 0 and is_deleted 0 for the current user. refLuid goes
     * into the reference id column, which deleteByUserIdAndLuid later matches to remove dependent
     * rows.
     */
    public boolean addFileMapping(String luid, String guid, String path, String md5, String refLuid, long timeStamp) {
        Logger.log(TAG, String.format("add file luid %s, guid is %s, path is %s, md5 is %s, refid is %s, timeStamp is %d", luid, guid, path, md5, refLuid, timeStamp));

        String userId = SyncConfig.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.LUID, luid);
        values.put(SyncContract.Impl.GUID, guid);
        values.put(SyncContract.Impl.CID, "");
        values.put(SyncContract.Impl.USERID, userId);
        values.put(SyncContract.Impl.TYPE, 0);
        values.put(SyncContract.Impl.MD5, md5);
        values.put(SyncContract.Impl.PATH, path);
        values.put(SyncContract.Impl.REFERENCEID, refLuid);
        values.put(SyncContract.Impl.ISDELETED, 0);
        values.put(SyncContract.Impl.TIMESTAMP, timeStamp);
        dataBase.insert(SyncContract.contentUri, values);
        return true;
    }

    /**
     * Returns all current-user rows ordered by guid and then res_type. When a guid has both kinds,
     * its node row ("0") comes before its text row ("1").
     */
    public ArrayList<MappingData> getAll() {
        Logger.log(TAG, "get all form DB");
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ?", SyncContract.Impl.USERID);
        String sortOrder = String.format("%s, %s", SyncContract.Impl.GUID, SyncContract.Impl.TYPE);
        Cursor cursor = dataBase.query(SyncContract.contentUri, null, selection, new String[]{userId}, sortOrder, null);
        return cursorToList(cursor);
    }

    /**
     * Deletes the current user's rows with this guid, whatever their res_type or deletion state.
     */
    public boolean deleteByGuid(String guid) {
        Logger.log(TAG, String.format("delete by guid %s", guid));
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.GUID);
        dataBase.delete(SyncContract.contentUri, selection, new String[]{userId, guid});
        return true;
    }

    /**
     * Removes the rows keyed by luid together with the rows whose reference id points at that
     * luid. An empty luid returns false and nothing is deleted.
     */
    public boolean deleteByUserIdAndLuid(String userId, String luid) {
        if (luid.isEmpty()) {
            return false;
        }

        // With an empty user id, the luid is removed for all users. Otherwise only rows of users
        // other than userId are removed, so the given user's own rows remain.
        if (userId.isEmpty()) {
            Logger.log(TAG, String.format("delete by uid is empty and luid %s", luid));
            String selection = String.format("%s = ?", SyncContract.Impl.LUID);
            dataBase.delete(SyncContract.contentUri, selection, new String[]{luid});

            // This second pass drops rows that reference the luid, e.g. file mappings added with
            // refLuid equal to it.
            String subSelection = String.format("%s = ?", SyncContract.Impl.REFERENCEID);
            dataBase.delete(SyncContract.contentUri, subSelection, new String[]{luid});
        } else {
            Logger.log(TAG, String.format("delete by uid %s and luid %s", userId, luid));
            String selection = String.format("%s != ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
            dataBase.delete(SyncContract.contentUri, selection, new String[]{userId, luid});

            String subSelection = String.format("%s != ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.REFERENCEID);
            dataBase.delete(SyncContract.contentUri, subSelection, new String[]{userId, luid});
        }

        return true;
    }

    /**
     * Logs every row of every user, ordered by luid and then md5 descending, between start and end
     * markers. The end marker is logged even when the query returns no cursor.
     */
    public void dumpMappings() {
        Logger.log(TAG, "************** db mapping start **************");

        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.GUID, SyncContract.Impl.USERID);
        String sortOrder = String.format("%s DESC, %s DESC", SyncContract.Impl.LUID, SyncContract.Impl.MD5);

        Cursor cursor = dataBase.query(SyncContract.contentUri, null, null, null, sortOrder, null);
        if (cursor == null) {
            Logger.log(TAG, "************** db mapping end **************");
            return;
        }


        // An IllegalStateException while reading columns ends the loop quietly, so the cursor
        // below is still closed.
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String id = String.format("id : %s", cursor.getString(cursor.getColumnIndex(SyncContract._ID)));
                    Logger.log(TAG, id);
                    String luid = String.format("luid : %s", cursor.getString(cursor.getColumnIndex(SyncContract.Impl.LUID)));
                    Logger.log(TAG, luid);
                    String guid = String.format("guid : %s", cursor.getString(cursor.getColumnIndex(SyncContract.Impl.GUID)));
                    Logger.log(TAG, guid);
                    String userId = String.format("user id : %s", cursor.getString(cursor.getColumnIndex(SyncContract.Impl.USERID)));
                    Logger.log(TAG, userId);
                    String type = String.format("res type : %d", cursor.getInt(cursor.getColumnIndex(SyncContract.Impl.TYPE)));
                    Logger.log(TAG, type);
                    String md5 = String.format("md5 : %s", cursor.getString(cursor.getColumnIndex(SyncContract.Impl.MD5)));
                    Logger.log(TAG, md5);
                    String path = String.format("path : %s", cursor.getString(cursor.getColumnIndex(SyncContract.Impl.PATH)));
                    Logger.log(TAG, path);
                    String refId = String.format("ref id : %s", cursor.getString(cursor.getColumnIndex(SyncContract.Impl.REFERENCEID)));
                    Logger.log(TAG, refId);
                    String delete = String.format("is delete : %d", cursor.getInt(cursor.getColumnIndex(SyncContract.Impl.ISDELETED)));
                    Logger.log(TAG, delete);
                    String time = String.format("timeStamp : %d", cursor.getLong(cursor.getColumnIndex(SyncContract.Impl.TIMESTAMP)));
                    Logger.log(TAG, time);
                    Logger.log(TAG, "****************************");
                }
            }
        } catch (IllegalStateException e) {
        }

        cursor.close();

        Logger.log(TAG, "************** db mapping end **************");
    }

    /**
     * Deletes only the current user's rows with this luid; unlike deleteByUserIdAndLuid, it leaves
     * rows that reference the luid in place.
     */
    public boolean deleteByLuid(String luid) {
        Logger.log(TAG, String.format("delete by luid %s", luid));
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
        dataBase.delete(SyncContract.contentUri, selection, new String[]{userId, luid});
        return true;
    }

    /**
     * Soft delete: sets is_deleted to 1 on the current user's rows with this luid instead of
     * removing them.
     */
    public boolean markDeletedByApp(String luid) {
        Logger.log(TAG, String.format("delete by app %s", luid));

        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.ISDELETED, 1);
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
        dataBase.update(SyncContract.contentUri, values, selection, new String[]{userId, luid});
        return true;
    }

    /**
     * Sets is_deleted to 2, the value getNodesToDelete selects on, for the current user's rows
     * with this luid.
     */
    public boolean markDeletedByServer(String luid) {
        Logger.log(TAG, String.format("delete by server %s", luid));

        ContentValues values = new ContentValues();
        values.put(SyncContract.Impl.ISDELETED, 2);
        String userId = SyncConfig.getInstance().getUserId();
        String selection = String.format("%s = ? AND %s = ?", SyncContract.Impl.USERID, SyncContract.Impl.LUID);
        dataBase.update(SyncContract.contentUri, values, selection, new String[]{userId, luid});

        return true;
    }
}
