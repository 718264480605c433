/*
 * Moves rows from the legacy notes table at NotesUris.noteOldUri into new notes, through a
 * singleton built with the same double-checked locking as NoteInfoDao. migrateOldNotes takes the
 * cursor from getAllOldNotes, turns each row into a NoteInfo handed to OldNotesParser, and closes
 * the cursor at the end.
 */
package com.motorola.cn.notes.data.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.data.NotesUris;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.legacy.convert.NameGenerator;
import com.motorola.cn.notes.legacy.convert.OldNotesParser;
import com.motorola.cn.notes.log.Logger;

public class OldNoteInfoDao {

  private static final Object lock = new Object();
  private static volatile OldNoteInfoDao instance;
  private Context context;

  private OldNoteInfoDao() {
    context = NotesApplication.getInstance().getApplicationContext();
  }

  public static OldNoteInfoDao getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new OldNoteInfoDao();
        }
      }
    }
    return instance;
  }

  public int deleteOldNote(long id) {
    ContentResolver resolver = context.getContentResolver();
    return resolver.delete(NotesUris.noteOldUri, "_id=?", new String[]{String.valueOf(id)});
  }

  /**
   * Full projection in default order; the caller closes the returned cursor.
   */
  public Cursor getAllOldNotes() {
    ContentResolver resolver = context.getContentResolver();
    return resolver.query(NotesUris.noteOldUri, null, null, null, null);
  }

  public void migrateOldNotes() {
    Logger.debug("OldNoteInfoDao", "checkOldNotes");
    OldNoteInfoDao oldNotes = OldNoteInfoDao.getInstance();
    Cursor oldNote = oldNotes.getAllOldNotes();
    if (oldNote != null && oldNote.getCount() > 0) {
      while (oldNote.moveToNext()) {
        // Each row gets a fresh uuid, times from columns 3 and 4, and data from columns 1 and 2
        // joined, where a null column adds the text "null". The parser also receives the old row
        // id from column 0.
        NoteInfo info = new NoteInfo(true);
        long oldId = oldNote.getLong(0);
        info.uuid = NameGenerator.createTimeStamp();
        info.createdTime = oldNote.getLong(3);
        info.modifiedTime = oldNote.getLong(4);
        info.data = oldNote.getString(1) + oldNote.getString(2);
        // Converted synchronously on the calling thread
        OldNotesParser mOldNotesParser = new OldNotesParser(info, oldId);
        mOldNotesParser.run();
      }
    }
    if (oldNote != null) {
      oldNote.close();
    }
  }
}
