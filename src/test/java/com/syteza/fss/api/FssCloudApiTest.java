package com.syteza.fss.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import cloud.CloudStandIn;
import cloud.CloudTestSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file jobs through IFssApi against stubs/cloud/CloudStandIn (OSS over TLS, sdk 35). */
@RunWith(RobolectricTestRunner.class)
public class FssCloudApiTest {
    private static final String APP_ID = "fss-1";
    private static final String REALM = "realm-1";
    private static final String TOKEN = "lpsust-1";
    // SDK singletons keep the first server address for the whole JVM: one stand-in for all tests
    private static CloudStandIn standIn;

    private IFssApi api;
    private File dir;

    /** Records what one call reports. */
    static class Result implements IFssApi.ProgressCallback, IFssApi.ListFilesCallback, IFssApi.DeleteFileCallback {
        volatile boolean done;
        volatile FileMeta meta;
        volatile ArrayList<FileMeta> list;
        volatile Integer code;
        volatile long progress;
        volatile long total;

        @Override
        public void onError(String fileKey, int code, String msg) {
            this.code = code;
            done = true;
        }

        @Override
        public void onProgress(String fileKey, long progress, long totalSize) {
            this.progress = progress;
            this.total = totalSize;
        }

        @Override
        public void onSuccess(String fileKey, FileMeta meta) {
            this.meta = meta;
            done = true;
        }

        @Override
        public void onFileListGot(ArrayList<FileMeta> list, int pageNo, int pageSize) {
            this.list = list;
            done = true;
        }

        @Override
        public void onDeleted() {
            done = true;
        }

        Result await() throws InterruptedException {
            assertTrue("no answer", CloudTestSetup.pumpUntil(() -> done, 30000));
            assertNull("error " + code, code);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        if (standIn == null) {
            standIn = CloudTestSetup.startStandIn();
            standIn.addUser(APP_ID, REALM, TOKEN);
        }
        CloudTestSetup.setMetaData("ServerAddress", standIn.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        api = FssCloudApi.getInstance(app);
        api.init("oaid-1");
        dir = app.getFilesDir();
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private ArrayList<String> listKeys() throws Exception {
        Result listed = new Result();
        api.listFiles(APP_ID, REALM, TOKEN, 1, 10, listed);
        ArrayList<String> keys = new ArrayList<>();
        for (FileMeta m : listed.await().list) {
            keys.add(m.getFileKey());
        }
        Collections.sort(keys);
        return keys;
    }

    @Test
    public void uploadListDownloadMetaDelete() throws Exception {
        File plain = file("plain.txt", 3000);
        File big = file("big.jpg", 1200 * 1024);
        Result up1 = new Result();
        api.uploadFile(APP_ID, REALM, TOKEN, "plain#1", plain, null, up1, false);
        up1.await();
        assertEquals(3000, up1.progress);
        Result up2 = new Result();
        api.uploadFile(APP_ID, REALM, TOKEN, "big#1", big, Collections.singletonMap("refLuid", "note-1"), up2, true);
        up2.await();
        assertEquals(big.length(), up2.total);
        assertEquals(java.util.Arrays.asList("big#1", "plain#1"), listKeys());

        String target = new File(dir, "down/big.jpg").getAbsolutePath();
        Result down = new Result();
        api.downloadFile(APP_ID, REALM, TOKEN, "big#1", target, down);
        down.await();
        assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(new File(target).toPath()));

        Result meta = new Result();
        api.getMeta(APP_ID, REALM, TOKEN, "big#1", meta);
        FileMeta m = meta.await().meta;
        assertEquals("big.jpg", m.getFileName());
        assertEquals(big.length(), m.getSize());
        assertEquals(com.syteza.fss.device.Md5Util.hashFile(big.getAbsolutePath()), m.getMd5());
        assertEquals("note-1", m.getExtraMeta().get("refLuid"));

        Result deleted = new Result();
        api.deleteFile(APP_ID, REALM, TOKEN, "plain#1", deleted);
        deleted.await();
        assertEquals(Collections.singletonList("big#1"), listKeys());
    }

    @Test
    public void appWithoutVersionNameStillReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        listKeys();
    }

    @Test
    public void phoneWithoutReadableImeiStillReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        api.init("");
        listKeys();
    }

    @Test
    public void uploadThatTheServerWillNotSignEndsInAnError() throws Exception {
        standIn.grantType = "0";
        standIn.addContext("/fss/sign", exchange -> CloudStandIn.send(exchange, 200, "application/json; charset=utf-8",
                "{\"status\":1,\"msg\":\"busy\"}".getBytes("UTF-8")));
        try {
            Result up = new Result();
            api.uploadFile(APP_ID, REALM, TOKEN, "unsigned#1", file("unsigned.txt", 3000), null, up, false);
            assertTrue(CloudTestSetup.pumpUntil(() -> up.done, 30000));
            assertNotNull(up.code);
        } finally {
            standIn.grantType = "1";
            standIn.server().removeContext("/fss/sign");
        }
    }

    @Test
    public void cancelledUploadStopsSilently() throws Exception {
        // cancelled before the grant comes: nothing starts
        Result early = new Result();
        api.cancelTask(api.uploadFile(APP_ID, REALM, TOKEN, "cancel#0", file("early.txt", 3000), null, early,
                false));
        assertFalse(CloudTestSetup.pumpUntil(() -> early.done, 3000));
        assertNull(standIn.object(APP_ID + "/cancel#0"));

        // cancelled while it runs
        File f = file("cancel.jpg", 2500 * 1024);
        String[] taskId = new String[1];
        Result up = new Result() {
            @Override
            public void onProgress(String fileKey, long progress, long totalSize) {
                super.onProgress(fileKey, progress, totalSize);
                if (progress >= 512 * 1024) {
                    api.cancelTask(taskId[0]);
                }
            }
        };
        taskId[0] = api.uploadFile(APP_ID, REALM, TOKEN, "cancel#1", f, null, up, true);
        assertFalse(CloudTestSetup.pumpUntil(() -> up.done, 3000));
        assertTrue(up.progress > 0);
        assertFalse(listKeys().contains("cancel#0"));
        assertFalse(listKeys().contains("cancel#1"));
        assertNull(standIn.object(APP_ID + "/cancel#1"));
    }

    @Test
    public void downloadOfMissingFileReachesOnError() throws Exception {
        Result down = new Result();
        api.downloadFile(APP_ID, REALM, TOKEN, "never-uploaded", new File(dir, "x/y").getAbsolutePath(), down);
        assertTrue(CloudTestSetup.pumpUntil(() -> down.done, 30000));
        assertEquals(Integer.valueOf(ErrorCode.COMMON_ERROR), down.code);
    }
}
