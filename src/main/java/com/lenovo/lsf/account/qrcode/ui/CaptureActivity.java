/*
 * Runs the camera scan screen. The preview surface callbacks open the camera, a decode handler is
 * created once the camera is open, and handleDecode receives each decoded text. Text with a
 * colon-separated prefix other than http or https starts LoginByQrTask, which opens
 * WebLoginConfirmActivity with request code 11. Any other text shows a hint dialog whose confirm
 * sends message 1009 back to the decode handler. The camera and decode handler are torn down in
 * onPause and rebuilt in onResume, and hasSurface decides whether onResume opens the camera at
 * once or waits for surfaceCreated.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lenovo.lsf.account.camera.core.CameraManager;
import com.lenovo.lsf.account.qrcode.view.ViewfinderView;
import com.lenovo.lsf.account.scan.decoding.DecodeHandler;
import com.lenovo.lsf.account.scan.decoding.InactivityTimer;
import com.lenovo.lsf.lenovoid.RealmHelper;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;
import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.io.IOException;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	private static final String TAG = "CaptureActivity";
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera
	 * directly when the surface outlived a pause.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private boolean vibrate;
	private ViewfinderView viewfinder;
	/**
	 * Non-null only after initCamera2 succeeds and until onPause. ScanDialogCallback and
	 * CaptureHandler read it directly, so both check it for null before sending.
	 */
	DecodeHandler decodeHandler = null;

	/**
	 * With style 2 on API 21 and up, onResume sets or clears the light status bar flag according
	 * to lightStatusBar.
	 */
	private int statusBarStyle = 2;
	private boolean lightStatusBar = false;
	private SurfaceView previewView;

	/**
	 * onPause drops its pending message 1, and onDestroy drops its pending message 2.
	 */
	Handler captureHandler = new CaptureHandler(this);

	public ViewfinderView getViewfinder() {
		return viewfinder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 11 is the confirm screen. It returns 12 after a confirmed login and 13 after a
		// cancelled one, and either result ends scanning. Any other result code leaves this screen
		// open.
		if (requestCode == 11
				&& (resultCode == 12 || resultCode == 13)) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug("CaptureActivity", "onCreate");
		setContentView(ResourceHelper.getIdentifier(this, "layout", "scan_main"));
		// Must run before onResume or surfaceCreated call CameraManager.get().
		CameraManager.init(getApplication());

		viewfinder = findViewById(ResourceHelper.resolveIdentifier(this,
				"id", "viewfinder_view"));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		View view = findViewById(ResourceHelper.resolveIdentifier(this,
				"id", "img_qrocde_back"));
		if (view != null) {
			view.setOnClickListener(new BackClickListener(this));
		}
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		if (captureHandler != null) {
			captureHandler.removeMessages(2);
		}

		CameraManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("CaptureActivity", "onPause");
		// Times the teardown so the log shows how long closing the camera took.
		long startTime = System.currentTimeMillis();
		if (captureHandler != null) {
			captureHandler.removeMessages(1);
		}

		Log.d("CaptureActivity", "onPause1");

		// The decode handler is stopped and dropped before the driver closes, so initCamera2
		// builds a new one on the next resume.
		if (decodeHandler != null) {
			decodeHandler.quitSynchronously();
			decodeHandler = null;
		}

		Log.d("CaptureActivity", "onPause2");
		CameraManager.get().closeDriver();

		long closeTime = System.currentTimeMillis() - startTime;

		Logger.info(TAG,
				"close camera time used = " + String.valueOf(closeTime));
	}

	@Override
	public void onResume() {
		super.onResume();

		if ((statusBarStyle == 2) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
			View decorView = getWindow().getDecorView();

			if (decorView != null) {
				int option = decorView.getSystemUiVisibility();

				// Toggle the light status bar flag
				if (lightStatusBar)
					option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				else
					option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

				decorView.setSystemUiVisibility(option);
			}
		}

		Log.d("CaptureActivity", "onResume");
		Log.d("CaptureActivity", "onResume hasSurface = " + hasSurface);

		previewView = findViewById(ResourceHelper.resolveIdentifier(this,
				"id", "preview_view"));
		SurfaceHolder surfaceHolder = previewView.getHolder();
		// If the surface survived the pause, the camera opens now. Otherwise this activity
		// registers as the holder's callback and surfaceCreated opens it.
		if (hasSurface)
			initCamera2(surfaceHolder, previewView);
		else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so that a repeated callback does not open the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			Log.d("CaptureActivity", "surfaceCreated hasSurface = " + hasSurface);
			initCamera2(holder, previewView);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		Log.d("CaptureActivity", "surfaceDestroyed hasSurface = " + hasSurface);
	}

	public Handler getDecodeHandler() {
		return decodeHandler;
	}

	/**
	 * Returns early on a null holder or an already open camera. An IOException or RuntimeException
	 * while opening shows a hint toast and finishes the activity.
	 */
	private void initCamera2(SurfaceHolder holder, View view) {
		if (holder == null) {
			return;
		}
		if (CameraManager.get().isOpen()) {
			Log.w("CaptureActivity",
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		boolean success = true;
		try {
			CameraManager.get().openDriver(holder, this, view);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			success = false;
			Log.i("CaptureActivity", ioe.toString());
		} catch (RuntimeException e) {
			e.printStackTrace();
			success = false;
			Log.i("CaptureActivity", e.toString());
		}
		if (!success) {
			Toast.makeText(this, ResourceHelper.getIdentifier(this, "string",
					"qr_scanner_hint_3"), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Created only when absent, so a repeated successful open keeps the existing handler.
		if (decodeHandler == null)
			decodeHandler = new DecodeHandler(this, null, null);
	}

	public void refreshViewfinder() {
		viewfinder.clearResultBitmap();
	}

	/**
	 * For each decoded result, it records activity on the inactivity timer, shows the captured
	 * bitmap and vibrates for 200 ms, then routes the text.
	 */
	public void handleDecode(Result result, Bitmap bitmap) {
		String msg = result.getText();
		Log.d("CaptureActivity", "handleDecode... msg is: " + msg);
		inactivityTimer.onActivity();
		viewfinder.setResultBitmap(bitmap);

		if (vibrate)
			((Vibrator) getSystemService("vibrator")).vibrate(200L);
		// For "a:b", split gives two parts with "a" first, so the login task runs. Text with no
		// colon gives one part, and a first part equal to http or https in any case also shows the
		// hint dialog instead.
		String[] values = msg.split(":");
		if ((values != null) && (values.length > 1)
				&& (!values[0].equalsIgnoreCase("http"))
				&& (!values[0].equalsIgnoreCase("https"))) {
			// Without a network, only the network error is shown and the login task is not
			// started.
			if (!ResourceHelper.isNetworkAvailable(this)) {
				ResourceHelper.showNetworkError(this);
				return;
			} else {
				String realmId = RealmHelper.getRealmId(this);
				new LoginByQrTask(this, msg, realmId).execute(new Void[0]);
			}
		} else {
			// Confirming this dialog sends 1009 to the decode handler through ScanDialogCallback.
			DialogCallback dialogCallback = new ScanDialogCallback(
					this);
			DialogHelper.showDialog(this, null, ResourceHelper.getIdentifier(this, "string",
							"qr_scanner_hint_4"), null,
					ResourceHelper.getIdentifier(this, "string", "lenovouser_btn_ok"),
					-1, false, dialogCallback, false, true);
		}
	}
}
