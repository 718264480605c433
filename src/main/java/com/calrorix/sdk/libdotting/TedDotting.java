package com.calrorix.sdk.libdotting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DottingDatabase;
import unnamed.DottingInitTask;
import unnamed.DottingStore;

/**
 * Facade of the dotting (usage count) library. start() stamps the run and reads the stored
 * dots; the code names no upload address, so nothing is sent (DotUploadHandler would delete the
 * sent dots after an upload).
 */
public final class TedDotting {
    private static final String TAG = "TedDotting";
    private static final AtomicBoolean UPLOAD_RUNNING = new AtomicBoolean(false);

    private TedDotting() {
    }

    public static String getTag() {
        return TAG;
    }

    public static AtomicBoolean getUploadRunning() {
        return UPLOAD_RUNNING;
    }

    public static void start(Context context) {
        DottingStore.setDottingTimestamp(context, System.currentTimeMillis());
        Map<String, Integer> dots = DottingDatabase.getInstance(context).queryAll();
        Log.i(TAG, (dots == null ? 0 : dots.size()) + " dots stored; no upload address");
    }

    /** Starts a dotting run on a broadcast, unless one is running. */
    public static class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!UPLOAD_RUNNING.get()) {
                new Thread(new DottingInitTask(this, context.getApplicationContext())).start();
            }
        }
    }
}
