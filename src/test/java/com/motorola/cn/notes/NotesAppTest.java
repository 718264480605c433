package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The notes app driven through its screens as a user does (jobs J1 to J7). */
@RunWith(RobolectricTestRunner.class)
public class NotesAppTest {

    @Before
    public void setUp() throws Exception {
        NotesStart.startHost();
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    private ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NotesStart.settle(300);
        return main;
    }

    private static AlertDialog agreementDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Accepts the agreement and the permission; returns the sync prompt that follows. */
    private AlertDialog acceptAgreement(MainActivity main) throws InterruptedException {
        AlertDialog agreement = agreementDialog();
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotesStart.settle(0);
        assertFalse(agreement.isShowing());
        NotesStart.grantPhoneState(main);
        NotesStart.settle(300);
        AlertDialog syncPrompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(syncPrompt.isShowing());
        syncPrompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        NotesStart.settle(0);
        return syncPrompt;
    }

    @Test
    public void firstStartAsksForTheAgreementAndRejectingLeaves() throws Exception {
        MainActivity main = launch().get();
        AlertDialog dialog = agreementDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(main.getString(R.string.agreement_link)));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        NotesStart.settle(0);
        assertTrue(main.isFinishing());
        assertFalse(NotePreferences.getInstance(main).isAgreementAccepted());
    }

    @Test
    public void acceptingTheAgreementShowsTheEmptyList() throws Exception {
        MainActivity main = launch().get();
        AlertDialog syncPrompt = acceptAgreement(main);
        View empty = main.findViewById(R.id.empty_view);
        assertTrue(NotesStart.settleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));

        assertTrue(NotePreferences.getInstance(main).isAgreementAccepted());
        TextView message = syncPrompt.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.open_sync_message), message.getText().toString());
        // the sync set-up ran: the app listens to the sync SDK's status
        assertTrue(shadowOf(main.getApplication()).getRegisteredReceivers().stream().anyMatch(
                w -> w.intentFilter.hasAction("com.lenovo.SYNC_SDK.action.SYNC_SDK_STATUS")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_list).getVisibility());
    }

    private void writeNote(String title, String body) throws InterruptedException {
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity activity = edit.get();
        ((NoteTitleText) activity.findViewById(R.id.title_text_editor)).setText(title);
        ((NotesEditText) activity.findViewById(R.id.editor)).getText().append(body);
        activity.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        edit.pause().stop().destroy();
    }

    @Test
    public void savedNotesAreListedNewestFirstAndOpenReadOnlyThenEditable() throws Exception {
        ActivityController<MainActivity> controller = launch();
        acceptAgreement(controller.get());
        controller.pause().stop();

        writeNote("Groceries", "milk, bread");
        Thread.sleep(20);
        writeNote("Call back", "dentist on Monday");

        controller.restart().resume();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.recycler_list);
        assertTrue(NotesStart.settleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.note_title);
        TextView second = list.getChildAt(1).findViewById(R.id.note_title);
        assertEquals("Call back", first.getText().toString());
        assertEquals("Groceries", second.getText().toString());
        // saved today: the row shows only the time
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.note_title_bottom)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d \\S+"));

        // a tap on a row opens the note read-only
        list.getChildAt(1).findViewById(R.id.noteitem_content).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        NotesEditText editor = edit.findViewById(R.id.editor);
        assertTrue(NotesStart.settleUntil(() -> editor.length() > 0, 5000));
        assertTrue(editor.getText().toString().contains("milk, bread"));
        assertFalse(editor.isFocusable());
        assertEquals(View.GONE, edit.findViewById(R.id.done).getVisibility());

        // and a tap on the text makes it editable
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        NotesStart.settle(50);
        assertTrue(editor.isFocusable());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void leavingAnEmptyNewNoteKeepsNothing() throws Exception {
        ActivityController<MainActivity> controller = launch();
        acceptAgreement(controller.get());

        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        edit.findViewById(R.id.navigation_back).performClick();
        assertTrue(edit.isFinishing());
        List<NoteInfo> notes = NoteInfoDao.getInstance().getAllNotes();
        assertEquals(0, notes.size());
        // the image clean-up is handed the note's folder
        Intent cleanUp = shadowOf(edit).getNextStartedService();
        assertEquals(1, cleanUp.getIntExtra("action_name", 0));
    }

    @Test
    public void firstRunScreenTryItOpensTheEditorAndCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        agreementDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotesStart.settle(0);

        splash.findViewById(R.id.begin_try).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
