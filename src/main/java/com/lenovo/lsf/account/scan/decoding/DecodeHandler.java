package com.lenovo.lsf.account.scan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lenovo.lsf.account.camera.core.CameraManager;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.account.qrcode.view.ViewfinderResultCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes preview frames on a worker thread until a code is found, then hands it to the scan
 * screen and waits. Message 1009 (scan again) asks for the next frame.
 */
public final class DecodeHandler extends Handler {
    private static final int RESTART = 1009;
    private static final int DECODE = 1010;
    private static final int FOUND = 1011;
    private static final int NOT_FOUND = 1012;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread thread = new HandlerThread("qr-decode");
    private final Handler worker;

    /**
     * @param formats the formats to look for; null: QR codes
     * @param charset the text's character set; null: zxing's guess
     */
    public DecodeHandler(CaptureActivity activity, Collection<BarcodeFormat> formats, String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats != null ? formats : EnumSet.of(BarcodeFormat.QR_CODE));
        if (charset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, charset);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(activity.getViewfinder()));
        reader.setHints(hints);
        thread.start();
        worker = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        requestFrame();
    }

    private void requestFrame() {
        CameraManager manager = CameraManager.get();
        if (manager != null) {
            manager.requestPreviewFrame(worker, DECODE);
        }
    }

    /** Runs on the worker thread. */
    private void decode(byte[] data, int width, int height) {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return;
        }
        PlanarYUVLuminanceSource source = manager.buildLuminanceSource(data, width, height);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            int[] pixels = source.renderThumbnail();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888);
            obtainMessage(FOUND, new Object[] {result, thumbnail}).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(NOT_FOUND).sendToTarget();
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case FOUND:
                Object[] found = (Object[]) message.obj;
                activity.handleDecode((Result) found[0], (Bitmap) found[1]);
                break;
            case RESTART:
                activity.refreshViewfinder();
                requestFrame();
                break;
            case NOT_FOUND:
                requestFrame();
                break;
            default:
                break;
        }
    }

    /** Stops the worker thread and drops pending results. */
    public void quitSynchronously() {
        thread.quit();
        try {
            thread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(FOUND);
        removeMessages(NOT_FOUND);
        removeMessages(RESTART);
    }
}
