package com.syteza.sync.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.syteza.sync.SyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cloud.CloudStandIn;
import cloud.CloudTestSetup;

/**
 * Two devices of one user sync notes and a file through XUISyncApi against the local stand-in:
 * creates, updates and deletes travel both ways; a token the server refuses changes nothing.
 * One process holds one SDK, so the devices are told apart by the userId the app passes (its
 * mapping rows) and by their own data behind one proxy; both tokens belong to one server user.
 */
@RunWith(RobolectricTestRunner.class)
public class XUISyncApiTest {

    /** One device's notes and files, kept in memory. */
    static final class Device {
        final Map<String, TextNode> texts = new LinkedHashMap<>();
        final Map<String, FileNode> files = new LinkedHashMap<>();

        String add(String text) {
            TextNode t = new TextNode();
            t.luid = UUID.randomUUID().toString();
            t.text = text;
            t.updateTime = System.currentTimeMillis();
            texts.put(t.luid, t);
            return t.luid;
        }

        List<String> textValues() {
            List<String> out = new ArrayList<>();
            for (TextNode t : texts.values()) {
                out.add(t.text);
            }
            return out;
        }
    }

    /** The proxy the app hands in; the SDK passes the userId first, which picks the device. */
    static final class Proxy implements IDataAccessProxy {
        final Map<String, Device> devices = new HashMap<>();

        public String addFile(String user, String path, String refid) {
            FileNode f = new FileNode();
            f.luid = UUID.randomUUID().toString();
            f.path = path;
            f.refid = refid;
            devices.get(user).files.put(f.luid, f);
            return f.luid;
        }

        public String addText(String user, String text) {
            return devices.get(user).add(text);
        }

        public boolean deleteFile(String user, String luid) {
            return devices.get(user).files.remove(luid) != null;
        }

        public boolean deleteText(String user, String luid) {
            return devices.get(user).texts.remove(luid) != null;
        }

        public FileNode getFile(String user, String luid) {
            return devices.get(user).files.get(luid);
        }

        public Iterator<FileNode> getFileAll(String user, String type) {
            return new ArrayList<>(devices.get(user).files.values()).iterator();
        }

        public int getFileCount(String user, String type) {
            return devices.get(user).files.size();
        }

        public Iterator<FileNode> getFileList(String user, String type, int offset, int count) {
            throw new UnsupportedOperationException();
        }

        public TextNode getText(String user, String luid) {
            return devices.get(user).texts.get(luid);
        }

        public Iterator<TextNode> getTextAll(String user, String type) {
            return new ArrayList<>(devices.get(user).texts.values()).iterator();
        }

        public int getTextCount(String user, String type) {
            return devices.get(user).texts.size();
        }

        public Iterator<TextNode> getTextList(String user, String type, int offset, int count) {
            throw new UnsupportedOperationException();
        }

        public boolean updateFile(String user, String luid, String path) {
            FileNode f = devices.get(user).files.get(luid);
            if (f != null) {
                f.path = path;
            }
            return f != null;
        }

        public boolean updateText(String user, String luid, String text) {
            TextNode t = devices.get(user).texts.get(luid);
            if (t != null) {
                t.text = text;
                t.updateTime = System.currentTimeMillis();
            }
            return t != null;
        }
    }

    private Application app;
    private CloudStandIn server;
    private ServiceController<SyncService> service;
    private int startId;
    private final List<int[]> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what a device's runtime provides: the agent string
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Test)");
        server = CloudTestSetup.startStandIn();
        server.sync().addToken("token-a", "alice");
        server.sync().addToken("token-b", "alice");
        CloudTestSetup.setMetaData("SyncServerAddress", server.baseUrl());
        CloudTestSetup.setMetaData("ServerAddress", server.baseUrl());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(new int[]{intent.getIntExtra("sync_state", -1), intent.getIntExtra("errcode", 0)});
            }
        }, new IntentFilter("com.lenovo.SYNC_SDK.action.SYNC_SDK_STATUS"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoDevicesShareNotesAndFile() throws Exception {
        Proxy proxy = new Proxy();
        Device a = new Device();
        Device b = new Device();
        proxy.devices.put("alice@a", a);
        proxy.devices.put("alice@b", b);
        XUISyncApi api = XUISyncApi.getInstance();
        assertTrue(api.init(app, "YOUR_SYNC_CLOUD_KEY", proxy, "oaid-of-this-device"));

        String first = a.add("first note");
        a.add("second note");
        File image = new File(app.getFilesDir(), "images/pic.jpg");
        image.getParentFile().mkdirs();
        byte[] bytes = "picture bytes".getBytes("UTF-8");
        Files.write(image.toPath(), bytes);
        proxy.addFile("alice@a", image.getPath(), first);
        assertArrayEquals(new int[]{2, 0}, sync(api, "alice@a", "token-a"));

        // device B has its own disk: the picture is not there yet
        assertTrue(image.delete());
        assertArrayEquals(new int[]{2, 0}, sync(api, "alice@b", "token-b"));
        assertEquals(a.textValues(), b.textValues());
        assertEquals(1, b.files.size());
        assertArrayEquals(bytes, Files.readAllBytes(image.toPath()));

        // A edits the picture; B, whose disk still holds the old one, receives the new one
        byte[] edited = "picture bytes, edited on A".getBytes("UTF-8");
        Files.write(image.toPath(), edited);
        assertArrayEquals(new int[]{2, 0}, sync(api, "alice@a", "token-a"));
        Files.write(image.toPath(), bytes);
        assertArrayEquals(new int[]{2, 0}, sync(api, "alice@b", "token-b"));
        assertArrayEquals(edited, Files.readAllBytes(image.toPath()));

        for (TextNode t : new ArrayList<>(b.texts.values())) {
            if (t.text.equals("first note")) {
                proxy.updateText("alice@b", t.luid, "first note, edited on B");
            } else {
                proxy.deleteText("alice@b", t.luid);
            }
        }
        proxy.deleteFile("alice@b", b.files.keySet().iterator().next());
        assertArrayEquals(new int[]{2, 0}, sync(api, "alice@b", "token-b"));

        assertArrayEquals(new int[]{2, 0}, sync(api, "alice@a", "token-a"));
        assertEquals(b.textValues(), a.textValues());
        assertEquals("first note, edited on B", a.texts.get(first).text);
        assertTrue(a.files.isEmpty());
        assertFalse(image.exists());

        // a blank token passes the SDK's own check and is refused by the server; nothing changes
        int version = server.sync().version("alice");
        assertArrayEquals(new int[]{3, SyncErrorCode.LPSUST_EMPTY_SEC}, sync(api, "alice@a", " "));
        assertEquals(version, server.sync().version("alice"));
        assertEquals(b.textValues(), a.textValues());
    }

    /** Runs one sync to its end and returns the last status broadcast {sync_state, errcode}. */
    private int[] sync(XUISyncApi api, String user, String token) throws InterruptedException {
        states.clear();
        assertTrue(api.sync(user, token, ""));
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (service == null) {
                    service = Robolectric.buildService(SyncService.class, i).create();
                }
                service.withIntent(i).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!states.isEmpty() && states.get(states.size() - 1)[0] >= 2) {
                assertFalse(api.isSync());
                return states.get(states.size() - 1);
            }
            Thread.sleep(10);
        }
        fail("sync did not end");
        return null;
    }
}
