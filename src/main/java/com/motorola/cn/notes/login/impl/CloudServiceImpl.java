/*
 * Tracks the auto-sync switch kept by an external content provider and tells the rest of the app
 * when it changes. init registers a content observer on the provider's toggle tree, reads the
 * current status on an io thread into the cached syncStatus, and then broadcasts it. After that,
 * SwitchObserver.onChange requeries the provider, broadcasts, and starts an auto sync when the
 * switch is on. refreshStatus requeries on demand and broadcasts only when the value differs.
 * Every write to syncStatus happens under the instance lock, while getSyncStatus and isSyncEnabled
 * read the volatile field without locking.
 */
package com.motorola.cn.notes.login.impl;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.sync.CloudService;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.sync.state.SyncSwitchState;
import unnamed.IoUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * Query cloud server provider switch status
 */
public class CloudServiceImpl implements CloudService {
    /**
     * Created on first use by getInstance, which SyncManager.getCloudService also goes through.
     */
    private static CloudService instance;

    /**
     * Cloud provider switch of this app, queried for the status
     */
    private static final Uri uri = Uri
            .parse("content://com.lenovo.leos.cloud.sync.option/dialect_toggle/com.motorola.cn.notes");

    /**
     * Observed for cloud provider switch changes
     */
    private static final Uri toogleUri = Uri
            .parse("content://com.lenovo.leos.cloud.sync.option/dialect_toggle");

    /**
     * Actual sync switch status, cached value
     */
    private volatile int syncStatus = SyncSwitchState.SYNC_SWITCH_UNKNOWN.getCode();

    /**
     * Created once by registerObserver and reused afterwards, so every registration passes the
     * same observer object.
     */
    private SwitchObserver observer;

    public static CloudService getInstance() {
        // The first call creates the instance and later calls return that same object.
        if (instance == null) {
            instance = new CloudServiceImpl();
        }
        return instance;
    }

    /**
     * Send sync status changed broadcast
     *
     * @param context
     */
    private void sendStatusBroadcast(Context context) {
        // With no context there is no package to address the intent to, so the method logs and
        // returns without sending anything.
        if (context == null) {
            Logger.error("CloudServiceLogicImpl", "Context is null, can't send status change broadcast");
            return;
        }
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.setAction("com.motorola.cn.notes.AUTO_SYNC_STATUS_CHANGED");
        context.sendBroadcast(intent);
    }

    @Override
    public int getSyncStatus() {
        return syncStatus;
    }

    @Override
    public synchronized void refreshStatus(Context context) {
        // queryStatus falls back to unknown on any failure. A failed read after a known value
        // therefore counts as a change: for example, ON followed by a failed query becomes UNKNOWN
        // and is broadcast.
        int newStatus = queryStatus(context.getContentResolver());
        if (syncStatus != newStatus) {
            syncStatus = newStatus;
            sendStatusBroadcast(context);
        }
    }

    private void registerObserver(Context context) {
        if (observer == null) {
            // No Handler is passed, so onChange is not dispatched through a Handler. The stored
            // context is the one given to the first registerObserver call.
            observer = new SwitchObserver(context, null);
        }
        // Passing true for descendants means a change to any URI under the toggle path, including
        // this app's own entry, triggers onChange.
        context.getContentResolver().
                registerContentObserver(toogleUri, true, observer);
    }

    @SuppressLint("CheckResult")
    @Override
    public void init(Context context) {
        Logger.debug("CloudServiceLogicImpl", "cloud service init");
        // Observer registration and the first query run on an RxJava io scheduler. No observeOn is
        // given, so the subscriber below also runs on that io thread.
        Single.create(
                (SingleEmitter<Integer> emitter) -> {
                    registerObserver(context);
                    emitter.onSuccess(queryStatus(context.getContentResolver()));
                }).subscribeOn(Schedulers.io())
                .subscribe((Integer status) -> {
                    // Uses the same lock as refreshStatus and onChange so that the three writers
                    // never interleave their updates to syncStatus.
                    synchronized (CloudServiceImpl.this) {
                        syncStatus = status;
                    }
                    // Unlike refreshStatus, init broadcasts every time, even when the value read
                    // equals the cached one.
                    sendStatusBroadcast(context);
                    Logger.info("CloudServiceLogicImpl", "init: Sync switch status =" + syncStatus);
                }, (Throwable throwable) -> Logger.error("CloudServiceLogicImpl", throwable.toString()));
    }

    /**
     * Auto sync is allowed when the sync switch is on
     */

    @Override
    public boolean isSyncEnabled() {
        // Only the ON code counts. Any other code gives false, including unknown after a failed
        // read, so an unreadable provider leaves auto sync disabled.
        return syncStatus == SyncSwitchState.SYNC_SWITCH_ON.getCode();
    }

    /**
     * @return the switch status from the cloud provider, unknown if it can't be read
     */

    private int queryStatus(ContentResolver resolver) {
        // default is
        // unknown state
        int status = SyncSwitchState.SYNC_SWITCH_UNKNOWN.getCode();
        // Only the first row of the app-specific URI is read. A null cursor or an empty result
        // leaves the status unknown.
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("status");
                status = cursor.getInt(columnIndex);
            }
            Logger.debug("CloudServiceLogicImpl", "status= " + status);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when it is still null.
            IoUtils.closeQuietly(cursor);
        }
        return status;
    }

    /**
     * Keeps the Context it was built with so that later notifications can still reach a
     * ContentResolver.
     */
    class SwitchObserver extends ContentObserver {
        private Context context;

        SwitchObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The handling below runs on every notification: it requeries, broadcasts even if the
            // value did not change, and triggers auto sync whenever the result is ON.
            super.onChange(selfChange);
            Logger.debug("CloudServiceLogicImpl", "onChange");
            synchronized (CloudServiceImpl.this) {
                syncStatus = queryStatus(context.getContentResolver());
            }
            Logger.info("CloudServiceLogicImpl", "onChange: sync switch status = " + syncStatus);
            sendStatusBroadcast(context);
            if (syncStatus == SyncSwitchState.SYNC_SWITCH_ON.getCode()) {
                // autoSync checks the switch, the Wi-Fi-only preference and whether a sync is
                // already running before it starts anything.
                SyncManager.getInstance().getDataSync(context).autoSync();
            }
        }
    }
}
