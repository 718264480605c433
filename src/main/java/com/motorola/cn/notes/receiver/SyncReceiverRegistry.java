package com.motorola.cn.notes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.motorola.cn.notes.sync.SyncManager;

/**
 * Hands the sync SDK's status broadcast (sync_state, errcode) to DataSync.onSyncEvent. The
 * receiver is registered once, on the application context.
 */
public class SyncReceiverRegistry {

    public static final String ACTION_SYNC_STATUS = "com.lenovo.SYNC_SDK.action.SYNC_SDK_STATUS";

    private static BroadcastReceiver receiver;

    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                SyncManager.getInstance().getDataSync(appContext).onSyncEvent(
                        intent.getIntExtra("sync_state", -1), intent.getIntExtra("errcode", 0));
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ACTION_SYNC_STATUS));
    }
}
