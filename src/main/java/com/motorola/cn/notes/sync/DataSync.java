package com.motorola.cn.notes.sync;

import android.content.Context;

import com.motorola.cn.notes.data.info.NoteInfo;

/**
 * Data sync api
 */
public interface DataSync {

    /**
     * Initialize DataSync module
     */
    void initSync();

    /**
     * Start sync data
     */
    void syncData();

    /**
     * Auto sync data. It will check auto switch, and network status
     */
    void autoSync();

    /**
     * Cancel sync
     *
     * @param needResync whether to auto sync again once the cancel is reported
     */
    void cancelSync2(boolean needResync);

    /**
     * Is syncing at the moment
     */
    boolean isSyncing();

    /**
     * Notes sync status changed callback
     *
     * @param event event code reported by the sync sdk
     * @param errorCode
     */
    void onSyncEvent(int event, int errorCode);

    /**
     * Show the server full dialog when the last sync failed for lack of space
     * @param context
     * @param checkTime
     */
    void checkServerQuota(Context context, boolean checkTime);

    /**
     * Prepare for data sync
     * @param noteInfo
     */
    void prepareForSync(NoteInfo noteInfo);
}
