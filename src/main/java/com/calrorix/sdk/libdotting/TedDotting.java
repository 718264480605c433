package com.calrorix.sdk.libdotting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

import app.http.text.SyncHttpClient;
import com.calrorix.android.contacts.common.config.ConfigReader;
import unnamed.DotUploadHandler;
import unnamed.DottingDatabase;
import unnamed.DottingInitTask;
import unnamed.DottingStore;

/**
 * Facade of the dotting (usage count) library. start() stamps the run and uploads the stored
 * dots as one JSON object (key to count) to the address of sdk_config.ini's [dotting];
 * DotUploadHandler deletes the sent dots once the upload succeeded.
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
        String url = new ConfigReader(context).getValue("dotting", "dotting");
        if (dots == null || url == null) {
            Log.i(TAG, (dots == null ? 0 : dots.size()) + " dots stored; upload address " + url);
            return;
        }
        byte[] body = new JSONObject(dots).toString().getBytes(StandardCharsets.UTF_8);
        new SyncHttpClient().post(context, url, new ByteArrayEntity(body), "application/json",
                new DotUploadHandler(context, dots.keySet().toArray(new String[0])));
    }

    /** The SDK's start: a network change starts a dotting run. */
    public static void init(Context context) {
        context.registerReceiver(new UploadReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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
