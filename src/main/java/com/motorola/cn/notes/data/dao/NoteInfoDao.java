/*
 * Wraps the notes content provider at NotesUris.noteUri as a lazily created singleton. It turns
 * cursor rows into NoteInfo objects through NoteInfoColumns.fillFromCursor and turns NoteInfo
 * objects into ContentValues through NoteInfoColumns.toContentValues. Most read methods open a
 * cursor, copy the first row or every row, and close the cursor; they return null, an empty list
 * or a default when nothing matches. Write methods pass a selection with bound arguments to
 * insert, update or delete, while deleteNotes groups its deletes into a single applyBatch call.
 * updateImageFiles chains getAllNotes, NoteInfoColumns.updateInfoFields and updateNote, then
 * broadcasts a list update intent.
 */
package com.motorola.cn.notes.data.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.data.NoteInfoColumns;
import com.motorola.cn.notes.data.NotesUris;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Logger;
import unnamed.IoUtils;
import com.motorola.cn.notes.util.NotesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class NoteInfoDao {
    private static final Object lock = new Object();
    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully constructed instance
     * once the reference is non-null.
     */
    private static volatile NoteInfoDao instance;
    private Context context;

    private NoteInfoDao() {
        context = NotesApplication.getInstance().getApplicationContext();
    }

    /**
     * Double-checked locking: the outer check avoids the lock after creation, and the inner check
     * stops two racing threads from each building an instance.
     */
    public static NoteInfoDao getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoteInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the open cursor, which the caller must close; rows come newest modification first.
     */
    public Cursor getAllCursor() {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(NotesUris.noteUri, null, null, null, "modified_time desc");
    }

    /**
     * Reads index 9 of the NoteInfoColumns.columnNames() projection from the row with this _id;
     * returns null when no row matches or the query throws.
     */
    public String getImageFolder(int id) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String selection = String.format("%s = ? ", "_id");
            cursor = resolver.query(NotesUris.noteUri, NoteInfoColumns.columnNames(), selection, new String[]{String.valueOf(id)}, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                return cursor.getString(9);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return null;

    }

    /**
     * Returns null when no row has this _id, or when any exception is thrown, which is printed and
     * swallowed.
     */
    public NoteInfo getNoteById(int id) {
        NoteInfo info = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String selection = String.format("%s = ?", "_id");
            cursor = resolver.query(NotesUris.noteUri, NoteInfoColumns.columnNames(), selection, new String[]{String.valueOf(id)}, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                info = new NoteInfo(false);
                NoteInfoColumns.fillFromCursor(cursor, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * Unlike getAllNotesUnsorted, this sorts by modified_time descending and fills
     * modifiedTimeText via NotesUtils.formatRelativeTime. Returns null for a null cursor or a
     * SQLiteException before the list exists. A SQLiteException during the loop returns the rows
     * read so far, and other exceptions propagate.
     */
    public ArrayList<NoteInfo> getAllNotes() {
        Cursor cursor = null;
        ArrayList<NoteInfo> infoList = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(NotesUris.noteUri, null, null,
                null, "modified_time desc");
            if (null != cursor) {
                infoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    NoteInfo info = new NoteInfo(false);
                    NoteInfoColumns.fillFromCursor(cursor, info);
                    info.modifiedTimeText = NotesUtils.formatRelativeTime(info.modifiedTime);
                    infoList.add(info);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return infoList;
    }

    /**
     * Keywords are escaped by escapeLike and written into the SQL text between '%' signs, giving a
     * substring match on plain with '/' as the escape character. For example "a_b" becomes " plain
     * like '%a/_b%' escape '/'". The method always returns a list, and query exceptions are not
     * caught.
     */
    public ArrayList<NoteInfo> searchNotes(String keywords) {
        String selection = String.format(" %s like '%%%s%%' escape '/'", "plain", escapeLike(keywords));
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(NotesUris.noteUri, NoteInfoColumns.columnNames(), selection,
            null, "modified_time DESC");
        ArrayList<NoteInfo> infoList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NoteInfo info = new NoteInfo(false);
                NoteInfoColumns.fillFromCursor(cursor, info);
                infoList.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return infoList;

    }

    /**
     * A returned URI that parses to id -1 becomes a RuntimeException; insertNoteChecked returns -1
     * instead.
     */
    public long insertNote(NoteInfo info) {
        ContentValues values = new ContentValues();
        long rowId;
        NoteInfoColumns.toContentValues(values, info);

        rowId = ContentUris.parseId(context.getContentResolver()
            .insert(NotesUris.noteUri, values));
        if (rowId == -1) {
            throw new RuntimeException("insert data error!");
        } else {
            return rowId;
        }
    }

    /**
     * Slashes are doubled first so the slashes added by later replacements are not doubled again.
     * Single quotes are doubled to stay inside the quoted literal, and wildcards and brackets get
     * a '/' prefix. Trace: "5%_x/'" becomes "5/%/_x//''".
     */
    private String escapeLike(String string) {
        return string.replace("/", "//").replace("'", "''")
            .replace("[", "/[").replace("]", "/]").replace("%", "/%")
            .replace("&", "/&").replace("_", "/_").replace("(", "/(")
            .replace(")", "/)");
    }

    /**
     * Targets the row whose _id equals the id argument, not info.id; returns the number of rows
     * changed.
     */
    public int updateNote(NoteInfo info, int id) {
        ContentValues values = new ContentValues();
        NoteInfoColumns.toContentValues(values, info);
        return context.getContentResolver().update(NotesUris.noteUri, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Each note is written back by its own id. A failure on one note is logged and the loop
     * continues. The broadcast follows the loop but is skipped when getAllNotes returns null.
     */
    public void updateImageFiles() {
        ArrayList<NoteInfo> infoList = getAllNotes();
        if (infoList == null) {
            return;
        }
        for (NoteInfo info : infoList) {
            try {
                NoteInfoColumns.updateInfoFields(info);
                //update database
                updateNote(info, info.id);
            } catch (Exception e) {
                Logger.error("NoteInfoDao", "updateImageFilesColumn error :: " + e.getMessage());
                e.printStackTrace();
            }
        }
        NotesUtils.getAppContext().sendBroadcast(new Intent("com.motorola.cn.notes.UPDATE_LIST"));
    }

    /**
     * One "_id = ?" per bound argument joined by " or "; count 3 gives "_id = ? or _id = ? or _id
     * = ?", count 0 an empty string.
     */
    private String buildPlaceholders(int count) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                placeholders.append(" or ");
            }
            placeholders.append("_id");
            placeholders.append(" = ?");
        }
        return placeholders.toString();
    }

    /**
     * Returns the number of rows deleted, 0 when none has this id.
     */
    public int deleteNote(int id) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(NotesUris.noteUri, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Same as getAllNotes but in provider default order and without modifiedTimeText.
     */
    public ArrayList<NoteInfo> getAllNotesUnsorted() {
        Cursor cursor = null;
        ArrayList<NoteInfo> infoList = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(NotesUris.noteUri, null, null,
                null, null);
            if (null != cursor) {
                infoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    NoteInfo info = new NoteInfo(false);
                    NoteInfoColumns.fillFromCursor(cursor, info);
                    infoList.add(info);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    /**
     * Uses the full projection (null) rather than columnNames(); returns the first match, or null
     * if none or on any exception.
     */
    public NoteInfo getNoteByUuid(String uuid) {
        NoteInfo info = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String selection = String.format("%s = ?", "uuid");
            cursor = resolver.query(NotesUris.noteUri, null, selection, new String[]{String.valueOf(uuid)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                info = new NoteInfo(false);
                NoteInfoColumns.fillFromCursor(cursor, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Queues one delete operation per group of up to 20 ids and runs them in one applyBatch call;
     * an empty set returns before any work.
     */
    public void deleteNotes(HashSet<Integer> idSet) {
        int size = idSet.size();
        if (size == 0) {
            return;
        }
        String[] ids = new String[size];
        int count = 0;
        for (Integer id : idSet) {
            ids[count++] = String.valueOf(id);
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Sets of exactly 20 or fewer ids use a single selection sized to the set.
        if (size > 20) {
            int iterations = (int) Math.ceil(size / 20.0f);
            String selection = buildPlaceholders(20);
            // i is advanced inside the loop body
            for (int i = 0; i < iterations; ) {
                // i is pre-incremented, so chunk k runs from (k-1)*20 to k*20 and the last chunk
                // ends at size. With 45 ids, iterations is 3 and the chunks are [0,20), [20,40)
                // and [40,45).
                int end = ++i < iterations ? i * 20 : size;
                String[] chunk = Arrays.copyOfRange(ids, (i - 1) * 20, end);
                addDeleteOperation(operationList, selection, chunk);
            }
        } else {
            String selection = buildPlaceholders(size);
            addDeleteOperation(operationList, selection, ids);
        }
        try {
            ContentResolver resolver = NotesUtils.getAppContext().getContentResolver();
            // Sent by authority string through the NotesUtils app context; batch failures are
            // printed and swallowed.
            resolver.applyBatch("com.motorola.cn.notes.provider", operationList);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * True when at least one note has this img_folder; false when none does or the query throws.
     */
    public boolean hasImageFolder(String folder) {
        ContentResolver resolver = context.getContentResolver();
        boolean has = false;
        Cursor cursor = null;
        try {
            String selection = String.format("%s = ?", "img_folder");
            cursor = resolver.query(NotesUris.noteUri, null, selection, new String[]{folder}, null);
            if (cursor != null && cursor.moveToFirst()) {
                has = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return has;
    }

    /**
     * Same insert as insertNote, but the RuntimeException for id -1 and any insert exception are
     * caught, so failure returns -1.
     */
    public long insertNoteChecked(NoteInfo info) {
        long rowId = -1;
        ContentValues values = new ContentValues();
        NoteInfoColumns.toContentValues(values, info);
        try {
            rowId = ContentUris.parseId(context.getContentResolver()
                .insert(NotesUris.noteUri, values));
            Logger.debug("NoteInfoDao", "insertNoteInfo :: rowId is : " + rowId);
            if (rowId == -1) {
                throw new RuntimeException("insert data error!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;

    }

    /**
     * The count(*) projection yields one row whose first column is the note total; a null cursor
     * gives 0.
     */
    public int countNotes() {
        Cursor cursor = context.getContentResolver().query(NotesUris.noteUri,
            new String[] {"count(*)"}, null, null, null);
        int count = 0;

        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    /**
     * withYieldAllowed lets the provider yield its transaction between operations of a long batch.
     */
    private void addDeleteOperation(ArrayList<ContentProviderOperation> list, String selection, String[] args) {
        list.add(ContentProviderOperation.newDelete(NotesUris.noteUri)
            .withSelection(selection, args)
            .withYieldAllowed(true).build());
    }

    /**
     * Returns the first column of the first note with this img_folder as a string, or "-1" when
     * none matches or the query throws.
     */
    public String getImageFolderId(String folder) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int id = -1;
        try {
            String selection = String.format(" %s = ?", "img_folder");
            cursor = resolver.query(NotesUris.noteUri, null, selection,
                new String[] {String.valueOf(folder)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return String.valueOf(id);
    }

    /**
     * The column name is formatted into the selection text while the value is bound; returns the
     * first match or null.
     */
    public NoteInfo getNoteByColumn(String column, String data) {
        NoteInfo info = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String selection = String.format("%s = ?", column);
            cursor = resolver.query(NotesUris.noteUri, null, selection, new String[]{String.valueOf(data)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                info = new NoteInfo(false);
                NoteInfoColumns.fillFromCursor(cursor, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * True when at least one row with this uuid was deleted; exceptions are printed and yield
     * false.
     */
    public boolean deleteNoteByUuid(String uuid) {
        int res = 0;
        try {
            String selection = String.format("%s = ?", "uuid");
            res = context.getContentResolver().delete(NotesUris.noteUri, selection, new String[]{uuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res > 0;
    }

    /**
     * The LIMIT rides in the sort-order argument: start 40, limit 20 gives "_id limit 40,20 ",
     * rows 41 to 60 by _id. Returns null for a null cursor or an early SQLiteException.
     */
    public ArrayList<NoteInfo> getNotesPage(int start, int limit) {
        Cursor cursor = null;
        ArrayList<NoteInfo> infoList = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String filter = String.format("%s limit %d,%d ", "_id", start, limit);
            cursor = resolver.query(NotesUris.noteUri, null, null, null, filter);
            if (null != cursor) {
                infoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    NoteInfo info = new NoteInfo(false);
                    NoteInfoColumns.fillFromCursor(cursor, info);
                    infoList.add(info);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    /**
     * True when at least one row with this uuid changed; exceptions propagate.
     */
    public boolean updateNoteByUuid(String uuid,NoteInfo info){
        ContentValues values = new ContentValues();
        NoteInfoColumns.toContentValues(values, info);
        String selection = String.format(" %s = ?","uuid");
        return context.getContentResolver().update(NotesUris.noteUri, values, selection, new String[]{uuid}) > 0;
    }
}
