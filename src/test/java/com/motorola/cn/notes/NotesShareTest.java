package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Sharing a note (J16, J17) and a note made from what another app shares (J30). */
@RunWith(RobolectricTestRunner.class)
public class NotesShareTest {

    @Before
    public void setUp() throws Exception {
        NotesStart.startHost();
        NotePreferences.getInstance(RuntimeEnvironment.getApplication()).setCtaDialogShow(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // and has its media folder for the app (the share picture goes there)
        ShadowEnvironment.addExternalDir("external-media");
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    private static EditActivity writeNote(String title, String body) throws InterruptedException {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((NoteTitleText) edit.findViewById(R.id.title_text_editor)).setText(title);
        ((NotesEditText) edit.findViewById(R.id.editor)).getText().append(body);
        edit.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        return edit;
    }

    /** Opens the share menu and picks the option with that label; returns what was started. */
    private static Intent share(EditActivity edit, int option) {
        edit.findViewById(R.id.share).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (edit.getString(option).equals(menu.getListView().getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                return shadowOf(edit).getNextStartedActivity();
            }
        }
        throw new AssertionError("no share option " + edit.getString(option));
    }

    @Test
    public void noteIsSharedAsPictureTextOrMail() throws Exception {
        // a mail app is installed
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, sendTo);
        EditActivity edit = writeNote("Party", "bring cake");
        int id = NoteInfoDao.getInstance().getAllNotes().get(0).id;

        Intent picture = share(edit, R.string.share_by_photo);
        assertEquals(ShareActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(id, picture.getIntExtra("share_data", -1));

        Intent text = share(edit, R.string.share_by_text).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("Party", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("bring cake", text.getStringExtra(Intent.EXTRA_TEXT));

        Intent byMail = share(edit, R.string.share_by_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, byMail.getAction());
        assertEquals("Party", byMail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("bring cake", byMail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "land")
    public void previewPaneSharesTheNoteShownAsPicture() throws Exception {
        writeNote("Party", "bring cake");
        int id = NoteInfoDao.getInstance().getAllNotes().get(0).id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.note_title);
        assertTrue(NotesStart.settleUntil(() -> "Party".equals(title.getText().toString()), 5000));

        main.findViewById(R.id.imageView).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.share_picture), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(id, picture.getIntExtra("share_data", -1));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pictureShareDrawsTheNoteAndSharesOrSavesTheJpeg() throws Exception {
        // a note with a checklist item
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((NoteTitleText) edit.findViewById(R.id.title_text_editor)).setText("Party");
        ((NotesEditText) edit.findViewById(R.id.editor)).getText().append("bring cake");
        edit.findViewById(R.id.todo_button).performClick();
        edit.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        int id = NoteInfoDao.getInstance().getAllNotes().get(0).id;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("share_data", id)).setup().get();
        View card = share.findViewById(R.id.content_container);
        assertTrue(NotesStart.settleUntil(() -> shows(card, "Party") && shows(card, "bring cake"), 5000));
        assertNotNull(card.findViewById(R.id.iv_checkbox));
        // no chat app is installed: only "more" is offered
        assertEquals(View.GONE, share.findViewById(R.id.share_to_wechat).getVisibility());

        share.findViewById(R.id.share_to_more).performClick();
        assertTrue(NotesStart.settleUntil(() -> shadowOf(share).peekNextStartedActivity() != null, 5000));
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri jpeg = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.motorola.cn.notes.fileprovider", jpeg.getAuthority());

        Thread.sleep(450); // a second tap within 400 ms is dropped
        share.findViewById(R.id.image_layout_bottom_save).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Notes");
        assertTrue(NotesStart.settleUntil(() -> saved.list() != null && saved.list().length == 1, 5000));
    }

    @Test
    public void sharedTextBecomesANewNote() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "seen on the web");
        // the editor is among the apps offered for a share
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0).stream()
                .anyMatch(r -> EditActivity.class.getName().equals(r.activityInfo.name)));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, send).setup().get();
        NotesEditText editor = edit.findViewById(R.id.editor);
        assertEquals("seen on the web", editor.getText().toString());
        edit.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        List<NoteInfo> notes = NoteInfoDao.getInstance().getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("seen on the web", notes.get(0).summary);
    }

    @Test
    public void sharedContactWaitsForTheContactsPermission() throws Exception {
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contact.vcf");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write("BEGIN:VCARD\nFN:Ann Lee\nTEL;CELL:555 0101\nEND:VCARD\n".getBytes("UTF-8"));
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, send).setup().get();
        NotesEditText editor = edit.findViewById(R.id.editor);
        assertEquals("", editor.getText().toString());
        assertEquals(1, shadowOf(edit).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        edit.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(editor.getText().toString().contains("Ann Lee"));
        assertTrue(editor.getText().toString().contains("555 0101"));
    }
}
