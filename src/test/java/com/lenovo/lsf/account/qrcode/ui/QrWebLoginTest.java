package com.lenovo.lsf.account.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lenovo.lsf.account.camera.core.CameraManager;
import com.lenovo.lsf.lenovoid.AccountTestServer;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import account.AccountStandIn;

/** QR web login: the scanner reads a web login's code, the user confirms it, the web side gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class QrWebLoginTest {
    private static final String ACCOUNT = "reader@example.com";
    private AccountStandIn standIn;
    private ActivityController<CaptureActivity> scannerController;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = AccountTestServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataStore.setValue(app, "TgtData", standIn.addAccount(ACCOUNT, "10001"), ACCOUNT);
    }

    @After
    public void tearDown() {
        // closes the camera (onPause) and drops the camera manager (onDestroy) for the next test
        scannerController.pause().stop().destroy();
        standIn.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the scanner with its camera running. */
    private CaptureActivity openScanner() {
        scannerController = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = scannerController.get();
        SurfaceView preview = activity.findViewById(ResourceHelper.getIdentifier(activity, "id", "preview_view"));
        activity.surfaceCreated(preview.getHolder());
        assertTrue(CameraManager.get().isOpen());
        assertNotNull(activity.getDecodeHandler());
        return activity;
    }

    /** A preview frame (its Y plane) showing text as a QR code. */
    private static void showToCamera(String text) throws Exception {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Idles the main looper until the decoder's worker has handed its result on. */
    private static void awaitDecoded(CaptureActivity activity) throws InterruptedException {
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null
                && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void scannedWebLoginIsConfirmedAndBothScreensClose() throws Exception {
        String value = standIn.newWebLogin();
        CaptureActivity scanner = openScanner();
        showToCamera(value);
        awaitDecoded(scanner);

        Intent confirmIntent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(value, confirmIntent.getStringExtra("qrcode_value"));
        assertEquals("scanned:" + ACCOUNT, standIn.record("qr:" + value));

        WebLoginConfirmActivity confirm = Robolectric.buildActivity(WebLoginConfirmActivity.class, confirmIntent).setup().get();
        ((Button) confirm.findViewById(ResourceHelper.getIdentifier(confirm, "id", "btn_weblogin_confirm"))).performClick();
        idle();
        assertEquals("y", standIn.record("qr:" + value));
        assertTrue(confirm.isFinishing());
        assertEquals(12, shadowOf(confirm).getResultCode());

        shadowOf(scanner).receiveResult(confirmIntent, 12, null);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void cancelledWebLoginIsRefused() {
        String value = standIn.newWebLogin();
        CaptureActivity scanner = openScanner();
        scanner.handleDecode(new Result(value, null, null, BarcodeFormat.QR_CODE), null);
        idle();
        Intent confirmIntent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        WebLoginConfirmActivity confirm = Robolectric.buildActivity(WebLoginConfirmActivity.class, confirmIntent).setup().get();
        confirm.findViewById(ResourceHelper.getIdentifier(confirm, "id", "tv_weblogin_cancel")).performClick();
        idle();
        assertEquals("n", standIn.record("qr:" + value));
        assertEquals(13, shadowOf(confirm).getResultCode());
    }

    @Test
    public void otherCodesOfflineAndRefusedLoginsStopAtAMessage() throws Exception {
        CaptureActivity first = openScanner();
        // a plain web address is no login code: the hint, and OK scans again
        showToCamera("http://example.com/page");
        awaitDecoded(first);
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(left);
        assertEquals(app.getString(ResourceHelper.getIdentifier(app, "string", "qr_scanner_hint_4")),
                shadowOf(left).getMessage().toString());
        // a scanner closed while its hint shows leaves the next scanner's hint alone
        scannerController.pause().stop().destroy();
        CaptureActivity scanner = openScanner();
        scanner.handleDecode(new Result("http://example.com/page", null, null, BarcodeFormat.QR_CODE), null);
        idle();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint != left && hint.isShowing());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(scanner.isFinishing());

        // offline: the network message, nothing is sent
        String value = standIn.newWebLogin();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scanner.handleDecode(new Result(value, null, null, BarcodeFormat.QR_CODE), null);
        idle();
        assertEquals(app.getString(ResourceHelper.getIdentifier(app, "string", "lenovouser_login_networkfailure")),
                ShadowToast.getTextOfLatestToast());
        assertEquals("open", standIn.record("qr:" + value));
        assertEquals(null, shadowOf(scanner).peekNextStartedActivity());
    }

    @Test
    public void codeTheServerDoesNotKnowClosesTheScanner() {
        CaptureActivity scanner = openScanner();
        scanner.handleDecode(new Result("qrlogin:expired", null, null, BarcodeFormat.QR_CODE), null);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(ResourceHelper.getIdentifier(app, "string", "qr_scanner_hint_4")),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void signedOutScannerAsksForSignIn() {
        DataStore.setValue(app, "TgtData", null, ACCOUNT);
        CaptureActivity scanner = openScanner();
        scanner.handleDecode(new Result(standIn.newWebLogin(), null, null, BarcodeFormat.QR_CODE), null);
        idle();
        assertEquals(app.getString(ResourceHelper.getIdentifier(app, "string", "qr_tgt_error")),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
