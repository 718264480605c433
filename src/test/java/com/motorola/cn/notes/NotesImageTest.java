package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.span.ImageSpan;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.widget.NotesEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Pictures in a note: from the gallery, from the camera, their actions, full screen (J11-J14). */
@RunWith(RobolectricTestRunner.class)
public class NotesImageTest {

    private ActivityController<EditActivity> controller;
    private EditActivity edit;
    private NotesEditText editor;

    @Before
    public void setUp() throws Exception {
        NotesStart.startHost();
        NotePreferences.getInstance(RuntimeEnvironment.getApplication()).setCtaDialogShow(true);
        // as on a device: the external storage is mounted and holds the public folders (Pictures)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(EditActivity.class).setup();
        edit = controller.get();
        editor = edit.findViewById(R.id.editor);
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
        // FileProvider keeps its roots for the process; each test has its own storage folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void writePicture(OutputStream out) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The other app answers; the editor comes back to the front. */
    private void answer(ShadowActivity.IntentForResult request, int result, Intent data) {
        controller.pause().stop();
        shadowOf(edit).receiveResult(request.intent, result, data);
        controller.restart().resume();
    }

    private ImageSpan waitForImage() throws InterruptedException {
        assertTrue(NotesStart.settleUntil(
                () -> editor.getText().getSpans(0, editor.length(), ImageSpan.class).length == 1, 5000));
        ImageSpan span = editor.getText().getSpans(0, editor.length(), ImageSpan.class)[0];
        // the picture is written on its own thread, under the name the span then carries
        assertTrue(NotesStart.settleUntil(() -> span.getLabel() != null
                && new File(ImageUtils.getPathInDir(span.getLabel(), span.getTooltip())).exists(), 5000));
        NotesStart.settle(200);
        return span;
    }

    private ImageSpan pickFromGallery() throws Exception {
        File picked = new File(edit.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picked));
        edit.findViewById(R.id.choose_pic_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return waitForImage();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The middle of the image's line, in view coordinates. */
    private float[] imagePoint(ImageSpan span) {
        Layout layout = editor.getLayout();
        int line = layout.getLineForOffset(editor.getText().getSpanStart(span));
        float x = layout.getLineLeft(line) + (layout.getLineRight(line) - layout.getLineLeft(line)) / 4;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        return new float[]{x + editor.getTotalPaddingLeft(), y + editor.getTotalPaddingTop()};
    }

    @Test
    public void galleryPictureGoesInlineAndIsStoredWithTheNote() throws Exception {
        ImageSpan span = pickFromGallery();
        assertEquals('\ufffc', editor.getText().charAt(editor.getText().getSpanStart(span)));
        edit.findViewById(R.id.done).performClick();
        NotesStart.settle(50);
        String data = com.motorola.cn.notes.data.dao.NoteInfoDao.getInstance().getAllNotes().get(0).data;
        assertTrue(data, data.contains("\"type\":1") && data.contains(span.getLabel()));

        // opened again, the picture is back from its file
        controller.pause().stop().destroy();
        int id = com.motorola.cn.notes.data.dao.NoteInfoDao.getInstance().getAllNotes().get(0).id;
        EditActivity again = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("_id", id)).setup().get();
        NotesEditText reopened = again.findViewById(R.id.editor);
        assertTrue(NotesStart.settleUntil(
                () -> reopened.getText().getSpans(0, reopened.length(), ImageSpan.class).length == 1, 5000));
        ImageSpan back = reopened.getText().getSpans(0, reopened.length(), ImageSpan.class)[0];
        assertEquals(span.getLabel(), back.getLabel());
        assertTrue(back.isAvailable());
    }

    @Test
    public void cameraPictureGoesInlineAndACancelledShotIsDeleted() throws Exception {
        edit.findViewById(R.id.take_pic_button).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(2, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the shot into the file behind the uri it was given
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment());
        assertTrue(target.exists());
        writePicture(new FileOutputStream(target));
        answer(shot, Activity.RESULT_OK, null);
        waitForImage();

        Thread.sleep(1000); // the camera file is named by the second
        edit.findViewById(R.id.take_pic_button).performClick();
        shot = shadowOf(edit).getNextStartedActivityForResult();
        File[] taken = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(2, taken.length);
        answer(shot, Activity.RESULT_CANCELED, null);
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
        assertEquals(1, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
    }

    @Test
    public void bodyOverTheLimitTakesNoPictureAndIsNotSaved() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() <= 20000) {
            text.append("0123456789");
        }
        editor.getText().append(text);
        edit.findViewById(R.id.choose_pic_button).performClick();
        edit.findViewById(R.id.take_pic_button).performClick();
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        assertEquals(edit.getString(R.string.text_too_long_can_not_add_pic), ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.navigation_back).performClick();
        assertFalse(edit.isFinishing());
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        discard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotesStart.settle(0);
        assertTrue(edit.isFinishing());
        assertEquals(0, com.motorola.cn.notes.data.dao.NoteInfoDao.getInstance().getAllNotes().size());
    }

    /** The user allows the permissions that the request with this code asked for. */
    private void allow(int requestCode, String... permissions) {
        assertEquals(requestCode, shadowOf(edit).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // delivered as the system's permission screen does, which ends the pending request
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]);
        shadowOf(edit).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode,
                Activity.RESULT_OK, result);
    }

    @Test
    public void picturesWaitForTheirPermissions() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the picked picture waits for read access
        File picked = new File(edit.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picked));
        edit.findViewById(R.id.choose_pic_button).performClick();
        answer(shadowOf(edit).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertEquals(0, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
        allow(2, Manifest.permission.READ_EXTERNAL_STORAGE);
        waitForImage();

        // the camera opens once camera and storage are allowed
        edit.findViewById(R.id.take_pic_button).performClick();
        allow(7, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        boolean cameraOpened = false;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(edit).getNextStartedActivityForResult()) != null; ) {
            cameraOpened |= MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction());
        }
        assertTrue(cameraOpened);
    }

    @Test
    public void longPressedImageIsResizedSavedAndDeleted() throws Exception {
        ImageSpan span = pickFromGallery();
        float[] at = imagePoint(span);
        touch(editor, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(editor, MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_bar).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.normal_bar).getVisibility());

        boolean half = span.isHalfSize();
        edit.findViewById(R.id.img_style_btn).performClick();
        assertEquals(!half, span.isHalfSize());

        edit.findViewById(R.id.img_save_btn).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Notes");
        assertTrue(NotesStart.settleUntil(() -> saved.list() != null && saved.list().length == 1, 5000));

        edit.findViewById(R.id.img_delete_btn).performClick();
        assertEquals(0, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
        assertEquals(View.GONE, edit.findViewById(R.id.edit_bar).getVisibility());
    }

    @Test
    public void tappedImageOpensFullScreenWhereALongPressSavesItAndATapCloses() throws Exception {
        ImageSpan span = pickFromGallery();
        float[] at = imagePoint(span);
        touch(editor, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(editor, MotionEvent.ACTION_UP, at[0], at[1]);
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ImageUtils.getPathInDir(span.getLabel(), span.getTooltip()), open.getStringExtra("photo_path"));

        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
        ImageView image = photo.findViewById(R.id.preview_image);
        assertNotNull(image.getDrawable());

        touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(image, MotionEvent.ACTION_UP, 50, 50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Notes");
        assertTrue(NotesStart.settleUntil(() -> saved.list() != null && saved.list().length == 1, 5000));

        touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        touch(image, MotionEvent.ACTION_UP, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        assertTrue(photo.isFinishing());
        assertFalse(edit.isFinishing());
    }
}
