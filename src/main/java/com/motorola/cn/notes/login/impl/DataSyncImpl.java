/*
 * Drives note sync through XUISyncApi. initSync sets up the SDK with a new DataAccessProxyImpl as
 * its data source. syncData starts a sync after checking network and login, and autoSync first
 * applies the cloud switch and the Wi-Fi-only preference before calling syncData. The SDK reports
 * back through onSyncEvent, which stores the error code and last sync time in NotePreferences, may
 * show a toast, and broadcasts the end of the sync. cancelSync2 stores a resync flag before
 * cancelling, and the later cancel event reads that flag to decide whether to call autoSync again.
 */
package com.motorola.cn.notes.login.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.receiver.SyncReceiverRegistry;
import com.motorola.cn.notes.sync.DataSync;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.sync.SyncSdk;
import com.motorola.cn.notes.util.DateUtils;
import com.motorola.cn.notes.util.DisplayUtils;
import com.motorola.cn.notes.util.NetworkUtils;
import com.syteza.opendeviceidlibrary.a;
import com.syteza.sync.api.XUISyncApi;

import java.util.UUID;

/**
 * Sync data with server.
 * <p>
 * Wrap data transform interface for used by cloud service
 */
public class DataSyncImpl implements DataSync {
    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static DataSync instance;

    /**
     * Always the application context, used for broadcasts, preferences and toasts.
     */
    private Context context;

    public DataSyncImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initSync() {
        Logger.debug("DatasyncLogicImpl", "initSyncSdk");
        // If the network is not allowed, the method returns before the SDK is initialized or any
        // receivers are registered.
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("DatasyncLogicImpl", "initSyncSdk: can not allowed use net work");
            return;
        }

        // Fetch the OAID first where supported, then init the sync sdk with it
        if (DisplayUtils.isAndroidQOrLater()) {
            a zenUIOaid = new a();
            int r = zenUIOaid.a(context.getApplicationContext(), (s, idSupplier) -> {
                Logger.debug("DatasyncLogicImpl", "initSyncSdk: s = " + s);
                String oaid = idSupplier.a();
                Logger.debug("DatasyncLogicImpl", "serviceConnected: oaid = " + oaid);
                XUISyncApi.getInstance().init(context, "YOUR_SYNC_CLOUD_KEY",
                        new DataAccessProxyImpl(), oaid);
            });


            // negative result: init directly without oaid
            if (r < 0) {
                // When r is negative, the SDK is initialized here with a null id.
                Log.d("DatasyncLogicImpl", "initSyncSdk: ret = " + r);
                XUISyncApi.getInstance().init(context, "YOUR_SYNC_CLOUD_KEY",
                        new DataAccessProxyImpl(), null);
            }

        } else {

            XUISyncApi.getInstance().init(context, "YOUR_SYNC_CLOUD_KEY",
                    new DataAccessProxyImpl(), null);
        }

        // Debug logs are saved to local disk only on non-user builds.
        if (!Logger.isUserBuild()) {
            XUISyncApi.getInstance().saveDebugLog(true);
        } else {
            // user version, not save log to local disk
            XUISyncApi.getInstance().saveDebugLog(false);
        }

        XUISyncApi.getInstance().setAppId("YOUR_SYNC_APP_ID");

        // Receivers are registered after the SDK setup has been issued.
        SyncReceiverRegistry.register(context);
    }

    @Override
    public void syncData() {
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("DatasyncLogicImpl", "syncData: can not allowed use net work");
            return;
        }
        SyncSdk syncSdk = SyncManager.getInstance().getSyncSdk();
        if (!syncSdk.isLogined(context)) {
            Logger.info("DatasyncLogicImpl", "syncData :: not logined ");
            return;
        }
        Logger.debug("DatasyncLogicImpl", "syncData :: is Sync : " + this.isSyncing());
        // A sync that is already running is cancelled with needResync set to true. When the SDK
        // then reports the cancel event, onSyncEvent calls autoSync, which may start a fresh sync.
        if (isSyncing()) {
            cancelSync2(true);
        } else {
            // The sync starts only inside the credentials callback.
            syncSdk.fetchCredentials(context, new SyncSdk.CredentialsCallback() {
                @Override
                public void onCredentials(String userId, String accessToken) {
                    boolean ret;
                    Logger.debug("DatasyncLogicImpl",
                            "syncData :: credentials fetched");
                    ret = XUISyncApi.getInstance().sync(userId, accessToken, "");
                    // When the SDK refuses to start, a failed end of sync is broadcast; otherwise
                    // a syncing broadcast goes out.
                    if (!ret) {
                        broadcastSyncResult(false);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.motorola.cn.notes.SYNCING");
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }

    @Override
    public void autoSync() {
        NotePreferences preferences = NotePreferences.getInstance(context);
        boolean isAutoSync = SyncManager.getInstance().getCloudService().isSyncEnabled();
        Logger.debug("DatasyncLogicImpl",
                String.format("autoSync :: auto is alow: %s, only wlan : %s, is wifi connectted : %s ",
                        isAutoSync, preferences.isAutoSyncOnlyWlan(), NetworkUtils.isWifiConnected(context)));
        // Auto sync stops when the switch is not on, or when Wi-Fi-only is set and Wi-Fi is down.
        // A running sync is then cancelled with needResync false, so its cancel event does not
        // call autoSync again.
        if (!isAutoSync || (preferences.isAutoSyncOnlyWlan() && !NetworkUtils.isWifiConnected(context))) {
            Logger.info("DatasyncLogicImpl", "autoSync :: is Sync : " + this.isSyncing());
            if (isSyncing()) {
                cancelSync2(false);
            }
            return;
        }
        syncData();
    }

    public static DataSync getInstance(Context context) {
        // Only the first call's context is used, and the constructor reduces it to the application
        // context.
        if (instance == null) {
            instance = new DataSyncImpl(context);
        }
        return instance;
    }

    @Override
    public void cancelSync2(boolean needResync) {
        Logger.info("DatasyncLogicImpl", String.format("cancelSync :: needResync %s",
                String.valueOf(needResync)));
        // The flag is stored before cancelSync is called so that it is already in place when the
        // cancel event reaches onSyncEvent.
        NotePreferences.getInstance(context).setCancelNeedResync(needResync);
        XUISyncApi.getInstance().cancelSync();
    }

    @Override
    public boolean isSyncing() {
        // Reports false without asking the SDK when the network is not allowed.
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("DatasyncLogicImpl", "isSync: can not allowed use net work");
            return false;
        }
        return XUISyncApi.getInstance().isSync();
    }

    private void broadcastSyncResult(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction("com.motorola.cn.notes.SYNC_DATA_END");
        // Carries the success flag that onSyncEvent or a refused syncData start passes in.
        intent.putExtra("sync_data_result", isSuccess);
        context.sendBroadcast(intent);
    }


    @Override
    public void onSyncEvent(int event, int errorCode) {
        NotePreferences notePreferences = NotePreferences.getInstance(context);
        boolean isSuccess = false;
        switch (event) {
            case 2: // sync complete
                // A successful sync also sets the preference that showSyncError checks, so later
                // errors show no toast.
                isSuccess = true;
                notePreferences.setSyncErrorCode(errorCode);
                notePreferences.setLastSyncTime(DateUtils.getFormattedDate(context));
                NotePreferences.getInstance(context).setAutoSync(true);
                break;
            case 3: // sync error
                notePreferences.setSyncErrorCode(errorCode);
                showSyncError(errorCode);
                break;
            case 4: // sync cancelled
                // The resync flag was stored by cancelSync2; in either case the end broadcast
                // below carries false.
                if (notePreferences.isCancelNeedResync()) {
                    autoSync();
                }
                break;
            // Any other event code returns before the end-of-sync broadcast.
            default:
                // other events are not broadcast
                return;
        }
        broadcastSyncResult(isSuccess);
    }

    private void showServerFullDialog(Context context) {
        Logger.info("DatasyncLogicImpl", "showServerFullDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_alert_title);
        builder.setMessage(R.string.dialog_alert_message);
        builder.setPositiveButton(R.string.dialog_poistive_btn, null).create();
        builder.show();
    }

    @Override
    public void checkServerQuota(Context context, boolean checkTime) {
        NotePreferences notePreferences = NotePreferences.getInstance(context);
        // Returns unless the last stored sync error code is 1301.
        if (notePreferences.getSyncErrorCode() != 1301) {
            // sync error code not equals to 'no space', return
            return;
        }
        if (checkTime) {
            // get the last time the dialog has shown
            long lastShownTime = notePreferences.getLastServerFullShowTime();
            if (lastShownTime > 0) {
                // show the dialog at most once a week
                if (System.currentTimeMillis() - lastShownTime < 7 * 24 * 60 * 60 * 1000) {
                    return;
                }
            }
            // need to show dialog window
            showServerFullDialog(context);
            // update last show time for dialog
            notePreferences.setLastServerFullShowTime(System.currentTimeMillis());
        } else {
            // no time check, show the dialog window directly
            showServerFullDialog(context);
        }
    }

    private void showToast(int errorCode) {
        // errorCode holds a string resource id; showSyncError passes R.string values.
        Toast.makeText(context, errorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void prepareForSync(NoteInfo noteInfo) {
        // A note whose update time lies in the future gets a new create time and uuid
        if (System.currentTimeMillis() < noteInfo.modifiedTime) {
            noteInfo.createdTime = System.currentTimeMillis();
            noteInfo.uuid = (UUID.randomUUID().toString());
            noteInfo.id = -1;
        }
    }

    private void showSyncError(int errorCode) {
        NotePreferences notePreferences = NotePreferences.getInstance(context);
        // The toast is shown only while this preference is false, and the flag is set before the
        // toast, so at most one error toast appears until something clears the preference.
        if (notePreferences.isAutoSync()) { // this error we have showed before
            return;
        } else {
            NotePreferences.getInstance(context).setAutoSync(true);
        }
        switch (errorCode) {
            // Codes 1001, 1205 and 1902 have their own messages; any other code gets the default
            // error message.
            case 1001:
                showToast(R.string.sync_auth_error);
                break;
            case 1205:
                showToast(R.string.sync_network_error);
                break;
            case 1902:
                showToast(R.string.sync_no_network);
                break;
            default:
                showToast(R.string.sync_default_error);
        }
    }
}
