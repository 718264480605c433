package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.motorola.cn.notes.data.NotesUris;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.syteza.xlog.sdk.ExAnalyticsTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The app's data: provider (J31), database upgrades (J32), image clean-up (J33), daily stats (J34). */
@RunWith(RobolectricTestRunner.class)
public class NotesDataTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = NotesStart.startHost();
        resolver = app.getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    private Uri insertNote(String title, String data) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("data", data);
        values.put("modified_time", System.currentTimeMillis());
        return resolver.insert(NotesUris.noteUri, values);
    }

    /** Runs NotesService on the intent as the system does, and waits until done holds. */
    private static void runService(Intent intent, java.util.function.BooleanSupplier done) throws InterruptedException {
        Robolectric.buildService(NotesService.class, intent).create().startCommand(0, 1);
        assertTrue(NotesStart.settleUntil(done, 5000));
    }

    @Test
    public void providerReadsWritesAndDeletesNotesAndFiles() {
        Uri note = insertNote("Groceries", "[]");
        try (Cursor c = resolver.query(note, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Groceries", c.getString(c.getColumnIndex("title")));
        }
        ContentValues values = new ContentValues();
        values.put("title", "Groceries and eggs");
        assertEquals(1, resolver.update(note, values, "title=?", new String[]{"Groceries"}));
        assertEquals(0, resolver.update(note, values, "title=?", new String[]{"Groceries"}));
        assertEquals("Groceries and eggs", NoteInfoDao.getInstance().getAllNotes().get(0).title);

        values = new ContentValues();
        values.put("name", "img_1.jpg");
        Uri file = resolver.insert(NotesUris.fileUri, values);
        try (Cursor c = resolver.query(NotesUris.fileUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals(1, resolver.delete(file, null, null));
        assertEquals(1, resolver.delete(note, null, null));
        assertTrue(NoteInfoDao.getInstance().getAllNotes().isEmpty());

        // the old notes table is read and emptied only as a whole
        assertEquals(0, oldNotes());
        assertNull(resolver.query(Uri.withAppendedPath(NotesUris.noteOldUri, "1"), null, null, null, null));
        try {
            resolver.insert(NotesUris.noteOldUri, values);
            fail("note_old takes no inserts");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void notesOfTheFirstVersionAreConvertedOnUpgrade() throws Exception {
        File path = app.getDatabasePath("notes.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE notes (_id LONG NOT NULL,title TEXT,body TEXT,"
                + "createdTime LONG,modifiedTime LONG,isUpload INTEGER,firstPicPath TEXT)");
        old.execSQL("INSERT INTO notes VALUES (7, ?, ?, 1000, 2000, 0, '')", new Object[]{"Shopping\n",
                "bread\n#check_start#true#check_end##check_txt_start#milk#check_txt_end#"});
        old.setVersion(1);
        old.close();

        assertTrue(NoteInfoDao.getInstance().getAllNotes().isEmpty());
        List<Integer> actions = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            actions.add(i.getIntExtra("action_name", 0));
            runService(i, () -> true);
        }
        assertEquals(Arrays.asList(4, 5), actions);
        assertTrue(NotesStart.settleUntil(() -> oldNotes() == 0, 5000));

        NoteInfo note = NoteInfoDao.getInstance().getAllNotes().get(0);
        assertEquals("Shopping", note.title);
        assertEquals(2000, note.modifiedTime);
        assertTrue(note.data.contains("\"type\":2"));
        assertTrue(note.plain.contains("milk"));
    }

    @Test
    public void notesOfVersionThreeGetTheirImageListOnUpgrade() throws Exception {
        File path = app.getDatabasePath("notes.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE notes_v2(_id INTEGER PRIMARY KEY, created_time INTEGER NOT NULL DEFAULT 0, "
                + "modified_time INTEGER NOT NULL DEFAULT 0, alerted_time INTEGER NOT NULL DEFAULT 0, "
                + "title TEXT NOT NULL DEFAULT '', summary TEXT NOT NULL DEFAULT '', plain TEXT NOT NULL DEFAULT '', "
                + "data TEXT NOT NULL DEFAULT '', first_img TEXT NOT NULL DEFAULT '', img_folder TEXT NOT NULL DEFAULT '', "
                + "folder_id INTEGER NOT NULL DEFAULT 0, is_upload INTEGER NOT NULL DEFAULT 0, uuid TEXT NOT NULL DEFAULT '')");
        old.execSQL("INSERT INTO notes_v2 (title, data) VALUES ('Trip', ?)", new Object[]{
                "[{\"type\":1,\"name\":\"a.jpg\"},{\"type\":0,\"text\":\"beach\\n\"},{\"type\":1,\"name\":\"b.jpg\"}]"});
        old.setVersion(3);
        old.close();

        assertEquals(1, NoteInfoDao.getInstance().getAllNotes().size());
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(5, update.getIntExtra("action_name", 0));
        runService(update, () -> "a.jpg,b.jpg,".equals(NoteInfoDao.getInstance().getAllNotes().get(0).imgFiles));
        assertEquals("a.jpg", NoteInfoDao.getInstance().getAllNotes().get(0).firstImg);
    }

    private int oldNotes() {
        try (Cursor c = resolver.query(NotesUris.noteOldUri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void imageCleanUpKeepsTheNamedImagesAndRemovesDeletedNotesFolders() throws Exception {
        File folder = new File(ImageUtils.getImagePath("f1"));
        folder.mkdirs();
        File kept = new File(folder, "img_a.jpg");
        File stale = new File(folder, "img_b.jpg");
        assertTrue(kept.createNewFile() && stale.createNewFile());

        runService(new Intent(app, NotesService.class).putExtra("action_name", 1).putExtra("img_folder", "f1")
                .putStringArrayListExtra("img_name", new ArrayList<>(Arrays.asList("img_a.jpg"))), () -> !stale.exists());
        assertTrue(kept.exists());

        runService(new Intent(app, NotesService.class).putExtra("action_name", 2)
                .putStringArrayListExtra("img_folders", new ArrayList<>(Arrays.asList("f1"))), () -> !folder.exists());
    }

    @Test
    public void statsAreReportedOnceADayEvenAcrossAYearEnd() throws Exception {
        NotePreferences.getInstance(app).setCtaDialogShow(true);
        insertNote("text", "[{\"type\":0,\"text\":\"milk\\n\"}]");
        insertNote("text and picture", "[{\"type\":0,\"text\":\"milk\\n\"},{\"type\":1,\"name\":\"a.jpg\"}]");
        insertNote("list", "[{\"type\":2,\"check\":true,\"text\":\"milk\\n\"}]");
        // the last report was last year, on a later day of the year than today
        Calendar last = Calendar.getInstance();
        last.add(Calendar.YEAR, -1);
        last.add(Calendar.DAY_OF_YEAR, 1);
        NotesUtils.getDefaultPreferences().edit().putLong("last_xlog_time", last.getTimeInMillis()).commit();
        int before = ExAnalyticsTracker.getInstance().getEvents().size();

        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> events = ExAnalyticsTracker.getInstance().getEvents();
        List<String> sent = events.subList(before, events.size());
        assertTrue(sent.contains("NOTE/note_count/note_count/3"));
        assertTrue(sent.contains("NOTE/note_text_count/note_text_count/1"));
        assertTrue(sent.contains("NOTE/note_textpic_count/note_textpic_count/1"));
        assertTrue(sent.contains("NOTE/note_checkall_count/note_checkall_count/1"));

        // the same day: nothing more
        int after = ExAnalyticsTracker.getInstance().getEvents().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(after, ExAnalyticsTracker.getInstance().getEvents().size());
    }
}
