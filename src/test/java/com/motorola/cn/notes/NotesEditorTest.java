package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.mode.NoteMode;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.span.CheckboxSpan;
import com.motorola.cn.notes.widget.NoteTitleText;
import com.motorola.cn.notes.widget.NotesEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

/** The editor's own jobs, driven through EditActivity as a user does (J8-J10, J15, J29, J35). */
@RunWith(RobolectricTestRunner.class)
public class NotesEditorTest {

    private ActivityController<EditActivity> controller;
    private EditActivity edit;
    private NoteTitleText title;
    private NotesEditText editor;

    @Before
    public void setUp() throws Exception {
        NotesStart.startHost();
        // the agreement was accepted on an earlier start
        NotePreferences.getInstance(RuntimeEnvironment.getApplication()).setCtaDialogShow(true);
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        edit = controller.get();
        title = edit.findViewById(R.id.title_text_editor);
        editor = edit.findViewById(R.id.editor);
    }

    private static NoteInfo onlyNote() {
        List<NoteInfo> notes = NoteInfoDao.getInstance().getAllNotes();
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    private static void tap(android.view.View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void titleKeepsOneLineAndMovesTheRestToTheBody() {
        open(null);
        tap(title, 5, 5);
        assertTrue(title.isFocused());
        title.setText("Trip\nbook the train");
        assertEquals("Trip", title.getText().toString());
        assertEquals("book the train", editor.getText().toString());

        StringBuilder longTitle = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longTitle.append('a');
        }
        title.getText().append(longTitle);
        assertEquals(200, title.length());
    }

    @Test
    public void checklistButtonAddsABoxThatATapChecksAndItIsSaved() throws Exception {
        open(null);
        editor.getText().append("eggs");
        edit.findViewById(R.id.todo_button).performClick();
        CheckboxSpan[] boxes = editor.getText().getSpans(0, editor.length(), CheckboxSpan.class);
        assertEquals(1, boxes.length);
        assertFalse(boxes[0].isChecked());

        tap(editor, editor.getTotalPaddingLeft() + 2, editor.getTotalPaddingTop() + 5);
        boxes = editor.getText().getSpans(0, editor.length(), CheckboxSpan.class);
        assertEquals(1, boxes.length);
        assertTrue(boxes[0].isChecked());

        edit.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        String data = onlyNote().data;
        assertTrue(data, data.contains("\"type\":2") && data.contains("\"check\":true"));

        // opened again, the box is still checked
        controller.pause().stop().destroy();
        open(new Intent().putExtra("_id", onlyNote().id));
        assertTrue(NotesStart.settleUntil(() -> editor.length() > 0, 5000));
        boxes = editor.getText().getSpans(0, editor.length(), CheckboxSpan.class);
        assertEquals(1, boxes.length);
        assertTrue(boxes[0].isChecked());
    }

    private void type(String text) {
        editor.getText().insert(editor.getSelectionStart(), text);
    }

    @Test
    public void checklistEnterContinuesTheListAndBackspaceRemovesABox() {
        open(null);
        type("eggs");
        edit.findViewById(R.id.todo_button).performClick();
        type("\n");
        type("milk");
        CheckboxSpan[] boxes = editor.getText().getSpans(0, editor.length(), CheckboxSpan.class);
        assertEquals(2, boxes.length);
        assertEquals("eggs\nmilk", editor.getText().toString().trim());
        // the placeholder space of the empty last item goes once text is typed there
        assertEquals(9, editor.length());

        editor.setSelection(5);
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        boxes = editor.getText().getSpans(0, editor.length(), CheckboxSpan.class);
        assertEquals(1, boxes.length);
        assertEquals(0, editor.getText().getSpanStart(boxes[0]));
        assertEquals("eggs\nmilk", editor.getText().toString().trim());
    }

    @Test
    public void undoAndRedoButtonsWalkTheHistory() {
        open(null);
        editor.getText().append("first");
        editor.getText().append(" second");
        assertTrue(edit.findViewById(R.id.undo_button).isEnabled());

        edit.findViewById(R.id.undo_button).performClick();
        assertEquals("first", editor.getText().toString());
        assertTrue(edit.findViewById(R.id.redo_button).isEnabled());
        edit.findViewById(R.id.undo_button).performClick();
        assertEquals("", editor.getText().toString());
        assertFalse(edit.findViewById(R.id.undo_button).isEnabled());

        edit.findViewById(R.id.redo_button).performClick();
        edit.findViewById(R.id.redo_button).performClick();
        assertEquals("first second", editor.getText().toString());
        assertFalse(edit.findViewById(R.id.redo_button).isEnabled());
    }

    @Test
    public void homeKeySavesTheNoteBeingWritten() throws Exception {
        open(null);
        editor.getText().append("half written");
        edit.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        NotesStart.settle(0);
        assertEquals("half written", onlyNote().summary);
    }

    @Test
    public void readOnlyNoteRunsTheLinkPathAndStaysUsable() throws Exception {
        open(null);
        editor.getText().append("call 13800138000 or see www.example.com");
        edit.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        controller.pause().stop().destroy();

        open(new Intent().putExtra("_id", onlyNote().id).putExtra("extra_key_mode", NoteMode.SHOW));
        assertTrue(NotesStart.settleUntil(() -> editor.length() > 0, 5000));
        // the link finder runs on its own thread; with its patterns hidden it finds nothing
        NotesStart.settle(1500);
        assertEquals("call 13800138000 or see www.example.com", editor.getText().toString());
        assertEquals(0, editor.getText().getSpans(0, editor.length(), ClickableSpan.class).length);
        assertFalse(editor.isFocusable());
        tap(editor, 10, 10);
        assertTrue(editor.isFocusable());
    }

    @Test
    public void selectionMenuDropsShareAndSelectsOneParagraph() {
        open(null);
        editor.getText().append("one\ntwo words\nthree");
        editor.setSelection(8, 9);
        ActionMode.Callback menuCallback = editor.getCustomSelectionActionModeCallback();
        Menu menu = new RoboMenu(edit);
        menu.add(Menu.NONE, android.R.id.selectAll, 0, "Select all");
        menu.add(Menu.NONE, android.R.id.shareText, 0, "Share");
        menuCallback.onCreateActionMode(null, menu);
        assertEquals(null, menu.findItem(android.R.id.shareText));

        menuCallback.onPrepareActionMode(null, menu);
        assertEquals(edit.getString(R.string.action_select_all), menu.findItem(android.R.id.selectAll).getTitle());
        assertTrue(menuCallback.onActionItemClicked(null, menu.findItem(android.R.id.selectAll)));
        assertEquals(4, editor.getSelectionStart());
        assertEquals(13, editor.getSelectionEnd());
        menuCallback.onPrepareActionMode(null, menu);
        assertEquals(edit.getString(R.string.action_deselect_all), menu.findItem(android.R.id.selectAll).getTitle());
    }
}
