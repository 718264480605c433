/*
 * Serves notes and files over the com.motorola.cn.notes.provider authority, backed by the tables
 * in NotesDbHelper. Each request is matched to a code first, which picks the table and decides
 * whether a numeric path id narrows it. Changes are announced through the ContentResolver so that
 * cursors registered in query refresh themselves.
 */
package com.motorola.cn.notes.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class NotesProvider extends ContentProvider {

    private NotesDbHelper dbHelper;

    /**
     * Codes: 1 and 2 are notes_v2 as a whole or by id, 3 and 4 are files as a whole or by id, and
     * 5 and 6 are the old notes table as a whole or by id.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.motorola.cn.notes.provider", "note", 1);
        uriMatcher.addURI("com.motorola.cn.notes.provider", "note/#", 2);
        uriMatcher.addURI("com.motorola.cn.notes.provider", "file", 3);
        uriMatcher.addURI("com.motorola.cn.notes.provider", "file/#", 4);
        uriMatcher.addURI("com.motorola.cn.notes.provider", "note_old", 5);
        uriMatcher.addURI("com.motorola.cn.notes.provider", "note_old/#", 6);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new NotesDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = db.query("notes_v2", projection, selection, selectionArgs, null,null, sortOrder);
                break;
            case 2:
                // The "#" wildcard matches only digits, so this segment is a number. It is joined
                // to any caller selection with AND.
                String notesId = uri.getPathSegments().get(1);
                cursor = db.query("notes_v2", projection, "_id=" + notesId + wrapSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;
            case 3:
                cursor = db.query("files", projection, selection, selectionArgs, null,null, sortOrder);
                break;
            case 4:
                String fileId = uri.getPathSegments().get(1);
                cursor = db.query("files", projection, "_id=" + fileId + wrapSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;
            case 5:
                cursor = db.query("notes", projection, selection, selectionArgs, null,null, sortOrder);
                break;
            // Codes 6 and 2/4 differ here: 6 gets a null cursor instead of an exception.
            case 6:
                // not support
                cursor = null;
                break;
            default:
                throw new IllegalArgumentException("unknown URI = " + uri);
        }
        if (cursor != null) {
            // Ties the cursor to the requested URI so that a later notifyChange on it marks the
            // cursor's data as changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        // Inserts are only accepted on the notes_v2 and files collection URIs. The old table and
        // any id-form URI are rejected.
        switch (uriMatcher.match(uri)) {
            case 1:
                id = db.insert("notes_v2", null, values);
                break;
            case 3:
                id = db.insert("files", null, values);
                break;
            case 5:
            case 6:
            default:
                throw new IllegalArgumentException("unknown URI = " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, which this method passes on as a null Uri
        // without notifying.
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(uri, id), null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                deleted = db.delete("notes_v2", selection, selectionArgs);
                break;
            case 2:
                deleted = db.delete("notes_v2", "_id=" + uri.getPathSegments().get(1) + wrapSelection(selection), selectionArgs);
                break;
            case 3:
                deleted = db.delete("files", selection, selectionArgs);
                break;
            case 4:
                deleted = db.delete("files", "_id=" + uri.getPathSegments().get(1) + wrapSelection(selection), selectionArgs);
                break;
            case 5:
                deleted = db.delete("notes", selection, selectionArgs);
                break;
            // The id form of the old table is accepted but deletes nothing. It returns 0, so no
            // notification is sent.
            case 6:
                deleted = 0;
                break;
            default:
                throw new IllegalArgumentException("unknown URI = " + uri);
        }
        // Listeners are notified only when rows actually went away.
        if (deleted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updated;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Both forms of the old table fall to the default branch and throw, so neither can be
        // updated.
        switch (uriMatcher.match(uri)) {
            case 1:
                updated = db.update("notes_v2", values, selection, selectionArgs);
                break;
            case 2:
                updated = db.update("notes_v2", values, "_id=" + uri.getPathSegments().get(1) + wrapSelection(selection), selectionArgs);
                break;
            case 3:
                updated = db.update("files", values, selection, selectionArgs);
                break;
            case 4:
                updated = db.update("files", values, "_id=" + uri.getPathSegments().get(1) + wrapSelection(selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("unknown URI = " + uri);
        }
        if (updated > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updated;
    }

    /**
     * Turns a caller selection "title=?" into " AND (title=?)", which yields for example "_id=5
     * AND (title=?)". The parentheses keep an OR in the caller's text under the id match. An empty
     * or null selection adds nothing.
     */
    private String wrapSelection(String selection) {
        return TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
    }
}
