package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.mode.NoteMode;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.widget.NoteTitleText;
import com.motorola.cn.notes.widget.NotesEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** The note list's jobs: search (J18), multi-delete (J19), landscape pane (J21), a note deleted by sync while open (J28). */
@RunWith(RobolectricTestRunner.class)
public class NotesListTest {

    @Before
    public void setUp() throws Exception {
        NotePreferences.getInstance(NotesStart.startHost()).setCtaDialogShow(true);
        writeNote("Groceries", "milk, bread");
        writeNote("Call back", "dentist on Monday");
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    private static void writeNote(String title, String body) throws InterruptedException {
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class).setup();
        ((NoteTitleText) edit.get().findViewById(R.id.title_text_editor)).setText(title);
        ((NotesEditText) edit.get().findViewById(R.id.editor)).getText().append(body);
        edit.get().findViewById(R.id.done).performClick();
        NotesStart.settle(20);
        edit.pause().stop().destroy();
    }

    private static RecyclerView shownList(MainActivity main, int rows) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_list);
        assertTrue(NotesStart.settleUntil(() -> list.getAdapter().getItemCount() == rows, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // the user looks before tapping: the screen drops taps in its first 400 ms
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return list;
    }

    @Test
    public void searchFindsNotesByTheirTextAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shownList(main, 2);
        main.findViewById(R.id.search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();

        ((EditText) search.findViewById(R.id.search_input)).setText("dentist");
        RecyclerView results = search.findViewById(R.id.search_result_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Call back", ((TextView) results.getChildAt(0).findViewById(R.id.note_title)).getText().toString());

        results.getChildAt(0).findViewById(R.id.noteitem_content).performClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(NoteInfoDao.getInstance().getAllNotes().get(0).id, edit.getIntExtra("_id", -1));

        ((EditText) search.findViewById(R.id.search_input)).setText("eggs");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_empty).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void selectedNotesAreDeletedAfterConfirmingAndStaySelectedOverRotation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = shownList(controller.get(), 2);
        list.getChildAt(1).findViewById(R.id.noteitem_content).performLongClick();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.edit_bar).getVisibility());

        controller.configurationChange();
        MainActivity main = controller.get();
        list = shownList(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_bar).getVisibility());
        main.findViewById(R.id.select_all).performClick();
        assertEquals(main.getString(R.string.select_none), ((TextView) main.findViewById(R.id.select_all)).getText());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_delete_items, 2),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotesStart.settle(0);

        assertTrue(NoteInfoDao.getInstance().getAllNotes().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.edit_bar).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheTappedNoteBesideTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = shownList(main, 2);
        assertNotNull(main.findViewById(R.id.fragment_detial));
        TextView title = main.findViewById(R.id.fragment_detial).findViewById(R.id.note_title);
        assertTrue(NotesStart.settleUntil(() -> "Call back".equals(title.getText().toString()), 5000));
        assertFalse(NotesStart.describeScreen(main).contains(main.getString(R.string.notes_empty)));

        list.getChildAt(1).findViewById(R.id.noteitem_content).performClick();
        assertTrue(NotesStart.settleUntil(() -> "Groceries".equals(title.getText().toString()), 5000));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noteDeletedBySyncWhileOpenIsKeptAsANewNote() throws Exception {
        NoteInfo open = NoteInfoDao.getInstance().getAllNotes().get(1);
        Intent intent = new Intent().putExtra("_id", open.id).putExtra("extra_key_mode", NoteMode.EDIT);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        NotesEditText editor = edit.findViewById(R.id.editor);
        assertTrue(NotesStart.settleUntil(() -> editor.length() > 0, 5000));

        // another device deleted it: the sync removes the row and tells the open editor
        NoteInfoDao.getInstance().deleteNoteByUuid(open.uuid);
        edit.sendBroadcast(new Intent("com.motorola.cn.notes.SYNC_DELETE_NOTE").putExtra("sync_delete_uuid", open.uuid));
        NotesStart.settle(0);
        edit.findViewById(R.id.done).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.confirm_save_deleted_note),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(NotesStart.settleUntil(() -> NoteInfoDao.getInstance().getAllNotes().size() == 2, 5000));
        List<NoteInfo> notes = NoteInfoDao.getInstance().getAllNotes();
        assertEquals("Groceries", notes.get(0).title);
        assertNotEquals(open.uuid, notes.get(0).uuid);
        assertTrue(notes.get(0).plain.contains("milk, bread"));
    }
}
