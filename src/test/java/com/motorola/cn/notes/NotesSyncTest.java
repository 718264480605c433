package com.motorola.cn.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.lsf.lenovoid.c;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.motorola.cn.notes.data.NoteInfoColumns;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.login.impl.DataAccessProxyImpl;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.widget.NoteTitleText;
import com.motorola.cn.notes.widget.NotesEditText;
import com.syteza.sync.SyncService;
import com.syteza.sync.api.FileNode;
import com.syteza.sync.api.IDataAccessProxy;
import com.syteza.sync.api.TextNode;
import com.syteza.sync.api.XUISyncApi;
import com.syteza.sync.engine.DataAccessHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Cloud sync (J27) end to end through the app's own code: the app's DataAccessProxyImpl over its
 * database, started as the app starts it (agreement, then DataSync.initSync, autoSync after a save,
 * fetchCredentials from the account SDK), against the sync and account stand-ins. The user's other
 * phone is the SDK run over an in-memory proxy with its own user id.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesSyncTest {

    private static final String SWITCH = "com.lenovo.leos.cloud.sync.option";

    /** The cloud app's provider (outside the app): this app's sync switch, off until set. */
    public static class SwitchProvider extends ContentProvider {
        static int status = -1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"status"});
            cursor.addRow(new Object[]{status});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** The other phone's notes and pictures. */
    static final class Tablet implements IDataAccessProxy {
        final Map<String, TextNode> texts = new LinkedHashMap<>();
        final Map<String, FileNode> files = new LinkedHashMap<>();

        public String addText(String user, String text) {
            TextNode t = new TextNode();
            t.luid = UUID.randomUUID().toString();
            t.text = text;
            t.updateTime = System.currentTimeMillis();
            texts.put(t.luid, t);
            return t.luid;
        }

        public boolean updateText(String user, String luid, String text) {
            texts.get(luid).text = text;
            texts.get(luid).updateTime = System.currentTimeMillis();
            return true;
        }

        public boolean deleteText(String user, String luid) {
            return texts.remove(luid) != null;
        }

        public TextNode getText(String user, String luid) {
            return texts.get(luid);
        }

        public Iterator<TextNode> getTextAll(String user, String type) {
            return new ArrayList<>(texts.values()).iterator();
        }

        public int getTextCount(String user, String type) {
            return texts.size();
        }

        public Iterator<TextNode> getTextList(String user, String type, int offset, int count) {
            throw new UnsupportedOperationException();
        }

        public String addFile(String user, String path, String refid) {
            FileNode f = new FileNode();
            f.luid = UUID.randomUUID().toString();
            // the tablet keeps its own copy, where its build of the app (com.syteza.notes) keeps files
            f.path = path.replace("com.motorola.cn.notes", "com.syteza.notes");
            try {
                new File(f.path).getParentFile().mkdirs();
                Files.copy(new File(path).toPath(), new File(f.path).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            f.refid = refid;
            files.put(f.luid, f);
            return f.luid;
        }

        public boolean updateFile(String user, String luid, String path) {
            files.get(luid).path = path;
            return true;
        }

        public boolean deleteFile(String user, String luid) {
            return files.remove(luid) != null;
        }

        public FileNode getFile(String user, String luid) {
            return files.get(luid);
        }

        public Iterator<FileNode> getFileAll(String user, String type) {
            return new ArrayList<>(files.values()).iterator();
        }

        public int getFileCount(String user, String type) {
            return files.size();
        }

        public Iterator<FileNode> getFileList(String user, String type, int offset, int count) {
            throw new UnsupportedOperationException();
        }
    }

    private Application app;
    private ServiceController<SyncService> service;
    private int startId;
    private final List<Boolean> ends = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = NotesStart.startHost();
        SwitchProvider.status = -1;
        Robolectric.setupContentProvider(SwitchProvider.class, SWITCH);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the account authenticator (outside the app) keeps the signed-in account's login ticket
        String tgt = NotesStart.account.addAccount("reader@example.com", "10001");
        DataStore.setValue(app, "TgtData", tgt, "reader@example.com");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().endsWith("SYNC_DATA_END")) {
                    ends.add(intent.getBooleanExtra("sync_data_result", false));
                } else {
                    states.add(intent.getIntExtra("sync_state", -1));
                }
            }
        }, filter("com.motorola.cn.notes.SYNC_DATA_END", "com.lenovo.SYNC_SDK.action.SYNC_SDK_STATUS"));
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    @Test
    public void notesTravelBetweenTheAppAndTheUsersOtherPhone() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        NotesStart.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotesStart.settle(0);
        NotesStart.grantPhoneState(main);
        NotesStart.settle(300);

        // the user turns the notes switch on in the cloud app: the app syncs (nothing yet)
        SwitchProvider.status = 1;
        app.getContentResolver().notifyChange(Uri.parse("content://" + SWITCH + "/dialect_toggle/" + app.getPackageName()), null);
        assertTrue(awaitAppSync());

        // a note with a picture, written in the editor, goes up when it is saved
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity editor = edit.get();
        ((NoteTitleText) editor.findViewById(R.id.title_text_editor)).setText("Groceries");
        ((NotesEditText) editor.findViewById(R.id.editor)).getText().append("milk, bread");
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.choose_pic_button).performClick();
        edit.pause().stop();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        edit.restart().resume();
        NotesEditText body = editor.findViewById(R.id.editor);
        assertTrue(NotesStart.settleUntil(() -> body.getText().length() > "milk, bread".length() + 1, 5000));
        editor.findViewById(R.id.done).performClick();
        assertTrue(awaitAppSync());
        edit.pause().stop().destroy();
        NoteInfo written = NoteInfoDao.getInstance().getAllNotes().get(0);

        // the other phone syncs: it gets the note and its picture
        Tablet tablet = new Tablet();
        assertEquals(2, tabletSync(tablet));
        assertEquals(1, tablet.texts.size());
        TextNode groceries = tablet.texts.values().iterator().next();
        JSONObject note = new JSONObject(groceries.text);
        assertEquals("Groceries", note.getString("title"));
        assertEquals(1, tablet.files.size());

        // there it is edited, and another note is written
        tablet.updateText("", groceries.luid, note.put("title", "Groceries and eggs").toString());
        NoteInfo other = new NoteInfo(true);
        other.title = "From the tablet";
        other.summary = "call the bank";
        other.plain = "From the tabletcall the bank\n";
        other.data = "[{\"type\":0,\"text\":\"call the bank\\n\"},{\"type\":1,\"name\":\"img_tab.jpg\",\"folder\":\""
                + other.imgFolder + "\",\"width\":40,\"height\":30,\"scale\":false}]";
        other.firstImg = "img_tab.jpg";
        other.imgFiles = "img_tab.jpg,";
        other.modifiedTime += 1000;
        String otherLuid = tablet.addText("", NoteInfoColumns.toJson(other).toString());
        File photo = new File(ImageUtils.getImagePath(other.imgFolder), "img_tab.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        Files.write(photo.toPath(), "tablet photo".getBytes("UTF-8"));
        String photoLuid = tablet.addFile("", photo.getPath(), otherLuid);
        assertEquals(2, tabletSync(tablet));
        // the photo was on the tablet's disk, not the app's
        assertTrue(photo.delete());

        // the app syncs at its next start of the list (sync now would do the same) and lists both
        controller.pause().stop();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(awaitAppSync());
        RecyclerView list = again.get().findViewById(R.id.recycler_list);
        assertTrue(NotesStart.settleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        List<NoteInfo> notes = NoteInfoDao.getInstance().getAllNotes();
        assertEquals("From the tablet", notes.get(0).title);
        assertEquals("Groceries and eggs", notes.get(1).title);
        assertEquals(written.uuid, notes.get(1).uuid);
        assertEquals(other.imgFolder, notes.get(0).imgFolder);
        assertArrayEquals("tablet photo".getBytes("UTF-8"), Files.readAllBytes(photo.toPath()));
        // what arrived goes back unchanged: a sync with no edits writes nothing on the server
        int version = NotesStart.cloud.sync().version("10001");
        SyncManager.getInstance().getDataSync(app).autoSync();
        assertTrue(awaitAppSync());
        assertEquals(version, NotesStart.cloud.sync().version("10001"));

        // a swipe delete in the app reaches the other phone
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.slide_layout).performClick();
        assertTrue(awaitAppSync());
        assertEquals(2, tabletSync(tablet));
        assertEquals(1, tablet.texts.size());
        TextNode left = tablet.texts.values().iterator().next();
        assertEquals("From the tablet", new JSONObject(left.text).getString("title"));
        assertFalse(new File(ImageUtils.getImagePath(written.imgFolder)).exists());
        assertEquals(Collections.singleton(photoLuid), tablet.files.keySet());

        // a delete on the other phone reaches the app at "sync now" in the settings
        tablet.deleteText("", left.luid);
        tablet.deleteFile("", photoLuid);
        assertEquals(2, tabletSync(tablet));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.sync_button).performClick();
        assertEquals(settings.getString(R.string.account_synchronizing),
                ((TextView) settings.findViewById(R.id.sync_state_text)).getText().toString());
        assertTrue(awaitAppSync());
        View empty = again.get().findViewById(R.id.empty_view);
        assertTrue(NotesStart.settleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertTrue(NoteInfoDao.getInstance().getAllNotes().isEmpty());
        assertFalse(photo.exists());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.time_stamp).getVisibility());
        assertEquals(settings.getString(R.string.previous_operation),
                ((TextView) settings.findViewById(R.id.sync_state_text)).getText().toString());

        // with the server out of reach, "sync now" ends in an error the user is told of
        NotesStart.cloud.stop();
        NotesStart.cloud = null;
        settings.findViewById(R.id.sync_button).performClick();
        assertFalse(awaitAppSync());
        assertEquals(settings.getString(R.string.sync_default_error), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.sync_button).isClickable());
    }

    /** Pumps the sync until the app reports its end (SYNC_DATA_END); returns its result. */
    private boolean awaitAppSync() throws InterruptedException {
        ends.clear();
        pump(() -> !ends.isEmpty());
        return ends.get(0);
    }

    /** One sync of the other phone: the SDK over its proxy, with a ticket of the same account. */
    private int tabletSync(Tablet tablet) throws InterruptedException {
        DataAccessHelper.getInstance().setProxy(tablet);
        try {
            states.clear();
            String ticket = c.a(app, "com.syteza.notes", true);
            assertTrue(XUISyncApi.getInstance().sync("10001-tablet", ticket, ""));
            pump(() -> !states.isEmpty() && states.get(states.size() - 1) >= 2);
            ends.clear();
            return states.get(states.size() - 1);
        } finally {
            DataAccessHelper.getInstance().setProxy(new DataAccessProxyImpl());
        }
    }

    private void pump(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (NotesService.class.getName().equals(i.getComponent().getClassName())) {
                    // the app's image clean-up runs on its own worker, before the services started after it
                    ServiceController<NotesService> notes =
                            Robolectric.buildService(NotesService.class, i).create().startCommand(0, 1);
                    while (shadowOf(notes.get()).getStopSelfId() != 1 && System.currentTimeMillis() < end) {
                        Thread.sleep(10);
                    }
                    notes.destroy();
                    continue;
                }
                if (!SyncService.class.getName().equals(i.getComponent().getClassName())) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(SyncService.class, i).create();
                }
                service.withIntent(i).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("sync did not end");
    }
}
