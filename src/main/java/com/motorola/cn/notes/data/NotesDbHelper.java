/*
 * Opens notes.db at schema version 4 and keeps three tables. notes is the old layout, notes_v2
 * holds the current note rows, and files holds records of name, type and md5. A fresh install
 * creates all three directly. An upgrade adds whatever the old version lacked and then asks
 * NotesService, through its "action_name" extra, to run follow-up work on the data.
 */
package com.motorola.cn.notes.data;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motorola.cn.notes.NotesService;
import com.motorola.cn.notes.log.Logger;

public class NotesDbHelper extends SQLiteOpenHelper {

    /**
     * Kept so that onUpgrade can start NotesService.
     */
    private Context context;

    /**
     * This older table uses other column names from notes_v2 and is reached through the provider's
     * note_old URI.
     */
    private String createNotesSql = "CREATE TABLE IF NOT EXISTS notes (" +
            "_id LONG NOT NULL,title TEXT,body TEXT," +
            "createdTime LONG,modifiedTime LONG,isUpload INTEGER,firstPicPath TEXT);";

    public NotesDbHelper(Context context) {
        super(context, "notes.db", null, 4);
        this.context = context;
    }

    /**
     * Creates the final schema directly, so a fresh install never reaches the service requests
     * made in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createNotesSql);
        db.execSQL("CREATE TABLE IF NOT EXISTS notes_v2(" +
                "_id INTEGER PRIMARY KEY, " +
                "created_time INTEGER NOT NULL DEFAULT 0, " +
                "modified_time INTEGER NOT NULL DEFAULT 0, " +
                "alerted_time INTEGER NOT NULL DEFAULT 0, " +
                "title TEXT NOT NULL DEFAULT '', " +
                "summary TEXT NOT NULL DEFAULT '', " +
                "plain TEXT NOT NULL DEFAULT '', " +
                "data TEXT NOT NULL DEFAULT '', " +
                "first_img TEXT NOT NULL DEFAULT '', " +
                "img_folder TEXT NOT NULL DEFAULT '', " +
                "folder_id INTEGER NOT NULL DEFAULT 0, " +
                "is_upload INTEGER NOT NULL DEFAULT 0, " +
                "uuid TEXT NOT NULL DEFAULT '', " +
                "img_files TEXT NOT NULL DEFAULT '')");
        db.execSQL("CREATE TABLE IF NOT EXISTS files(" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL DEFAULT ''," +
                "type INTEGER NOT NULL DEFAULT 0," +
                "md5 TEXT NOT NULL DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("DBHelper", "onUpgrade old " + oldVersion + ", new " + newVersion);
        // Databases at version 1 get notes_v2, with img_files already included, and the files
        // table, followed by action 4. They then fall into the next block as well and also request
        // action 5.
        if (oldVersion <= 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS notes_v2(" +
                    "_id INTEGER PRIMARY KEY, " +
                    "created_time INTEGER NOT NULL DEFAULT 0, " +
                    "modified_time INTEGER NOT NULL DEFAULT 0, " +
                    "alerted_time INTEGER NOT NULL DEFAULT 0, " +
                    "title TEXT NOT NULL DEFAULT '', " +
                    "summary TEXT NOT NULL DEFAULT '', " +
                    "plain TEXT NOT NULL DEFAULT '', " +
                    "data TEXT NOT NULL DEFAULT '', " +
                    "first_img TEXT NOT NULL DEFAULT '', " +
                    "img_folder TEXT NOT NULL DEFAULT '', " +
                    "folder_id INTEGER NOT NULL DEFAULT 0, " +
                    "is_upload INTEGER NOT NULL DEFAULT 0, " +
                    "uuid TEXT NOT NULL DEFAULT '', " +
                    "img_files TEXT NOT NULL DEFAULT '')");
            db.execSQL("CREATE TABLE IF NOT EXISTS files(" +
                    "_id INTEGER PRIMARY KEY," +
                    "name TEXT NOT NULL DEFAULT ''," +
                    "type INTEGER NOT NULL DEFAULT 0," +
                    "md5 TEXT NOT NULL DEFAULT '')");
            Intent intent = new Intent(context, NotesService.class);
            intent.putExtra("action_name", 4);
            context.startService(intent);
        }
        if (oldVersion <= 3) {
            // Only versions 2 and 3 need the ALTER. A version-1 database has just created
            // img_files above, and adding it again would fail as a duplicate column. The column
            // added here is nullable with no default, unlike the one in CREATE.
            if (oldVersion > 1) {
                db.execSQL("ALTER TABLE notes_v2 ADD COLUMN img_files TEXT");
            }
            Intent intent = new Intent(context, NotesService.class);
            intent.putExtra("action_name", 5);
            context.startService(intent);
        }
    }
}
