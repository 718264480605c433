/*
 * Drives the sync settings screen: it shows the signed-in account, the auto-sync state, the
 * WLAN-only switch and the last sync time, and lets the user start a manual sync or open the
 * backup app. SyncManager supplies the account helper and cloud service in onCreate.
 * refreshSyncState reads them on every resume, after account selection and on a status broadcast,
 * then enables or greys out the sync controls. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, moves the spinner between syncing and idle. Results for request codes 4
 * and 5 loop back into refreshSyncState and requestManualSync.
 */
package com.motorola.cn.notes;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.sync.CloudService;
import com.motorola.cn.notes.sync.DataSync;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.sync.SyncSdk;
import com.motorola.cn.notes.sync.state.SyncSwitchState;
import com.motorola.cn.notes.util.NetworkUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.util.PermissionUtils;
import com.motorola.cn.notes.widget.SyncLoadingView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SettingActivity";
    /**
     * Account helper from SyncManager; its login state and user id drive the account row and
     * whether the sync controls are enabled.
     */
    private SyncSdk accountHelper;
    /**
     * Cloud sync service; getSyncStatus and isSyncEnabled decide whether the sync controls are
     * active and what the auto-sync text says.
     */
    private CloudService syncSettings;
    private TextView autoSyncStateText;
    private TextView accountNameText;
    private View accountRow;
    private View backupRow;
    private Switch wlanSwitch;
    private View wlanSwitchRow;
    private View syncButton;
    private TextView syncStateText;
    private SyncLoadingView syncLoadingView;
    private TextView lastSyncText;
    private TextView lastSyncLabel;


    /**
     * Handles the three actions added in registerSyncReceiver; any other action matches no case
     * and is ignored.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "mSyncDataReceiver :: onReceive sync end");
            switch (intent.getAction()) {
                case "com.motorola.cn.notes.SYNC_DATA_END":
                    // The quota check runs at every sync end, whatever the result.
                    SyncManager.getInstance().getDataSync(context).checkServerQuota(SettingActivity.this, false);
                    boolean result = intent.getBooleanExtra("sync_data_result", false);
                    SettingActivity.this.setSyncing(false);
                    // The last sync time is refreshed only after a successful sync; after a
                    // failure the old time stays on screen.
                    if (result)
                        updateAccountName();
                    break;
                case "com.motorola.cn.notes.SYNCING":
                    SettingActivity.this.setSyncing(true);
                    break;
                case "com.motorola.cn.notes.AUTO_SYNC_STATUS_CHANGED":
                    SettingActivity.this.refreshSyncState();
                    break;
            }
        }
    };


    /**
     * Shows the stored last sync time. The label and the value are both hidden when the time is
     * null or empty, and both shown otherwise.
     */
    private void updateAccountName() {
        NotePreferences prefs = NotePreferences.getInstance(this);
        String time = prefs.getLastSyncTime();
        if (TextUtils.isEmpty(time)) {
            lastSyncLabel.setVisibility(View.GONE);
            lastSyncText.setVisibility(View.GONE);
        } else {
            lastSyncLabel.setVisibility(View.VISIBLE);
            lastSyncText.setVisibility(View.VISIBLE);
            lastSyncText.setText(time);
        }
    }

    private void showNoNetworkToast() {
        Toast.makeText(this, R.string.account_sync_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clearing the auto-sync flag marks this sync as manual, so buildMessage, which cancels only
     * auto syncs, leaves it running when WLAN-only is turned off. The spinner is set first, so the
     * button stops taking clicks before the sync begins.
     */
    private void startSync() {
        setSyncing(true);
        NotePreferences.getInstance(this).setAutoSync(false);
        SyncManager.getInstance().getDataSync(this).syncData();
    }

    /**
     * Called from onResume, onActivityResult and the status broadcast. With no account, the row
     * shows the login prompt and the controls are disabled. With an account, an unknown switch
     * status also disables them, and any other status enables them.
     */
    private void refreshSyncState() {
        if (hasAccount()) {
            String accountName = accountHelper.getUserId(this);
            accountNameText.setText(accountName);

            int switchState = syncSettings.getSyncStatus();
            if (switchState == SyncSwitchState.SYNC_SWITCH_UNKNOWN.getCode())
                disableSyncUi();
            else {
                enableSyncUi();
            }
        } else {
            accountNameText.setText(getResources().getString(R.string.login_tv));
            disableSyncUi();
        }
    }

    /**
     * Runs when the user confirms turning WLAN-only off. It cancels a running sync only if that
     * sync is an auto sync; a manual sync from startSync has the flag cleared and keeps going.
     */
    private void buildMessage() {
        DataSync dataSync = SyncManager.getInstance().getDataSync(this);
        if (dataSync.isSyncing()) {
            boolean isAuto = NotePreferences.getInstance(this).isAutoSync();
            if (isAuto) {
                dataSync.cancelSync2(false);
            }
        }
    }

    /**
     * Greys the backup row and sync button to 40% opacity, makes them ignore clicks and hides the
     * WLAN switch row.
     */
    private void disableSyncUi() {
        autoSyncStateText.setText(getResources().getString(R.string.no_synced_account));
        backupRow.setClickable(false);
        syncButton.setClickable(false);
        backupRow.setAlpha(0.4f);
        syncButton.setAlpha(0.4f);
        setWlanSwitchVisible(false);
    }

    /**
     * When offline, only a toast is shown. On Wi-Fi the sync starts at once. On other connections
     * a dialog asks first, and only its positive button starts the sync, since no negative handler
     * is passed.
     */
    private void requestManualSync() {
        Analytics.trackEvent("SYNC", "sync_manual");
        boolean isConnected = NetworkUtils.isNetworkConnected();
        if (!isConnected) {
            showNoNetworkToast();
            return;
        }

        if (NetworkUtils.isWifiConnected(SettingActivity.this)) {
            startSync();
        } else {
            showConfirmDialog(R.string.non_wlan_sync_alert,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // continue sync
                            startSync();
                        }
                    }, null);
        }
    }

    /**
     * The WLAN switch row appears only while cloud sync is enabled. The spinner is restored from
     * the live sync state, so opening the screen during a sync shows it as running.
     */
    private void enableSyncUi() {
        boolean enabled = syncSettings.isSyncEnabled();

        setWlanSwitchVisible(enabled);

        if (enabled) {
            autoSyncStateText.setText(getResources().getString(R.string.auto_synced_account));
        } else {
            autoSyncStateText.setText(getResources().getString(R.string.no_synced_account));
        }
        backupRow.setClickable(true);
        syncButton.setClickable(true);
        backupRow.setAlpha(1.0f);
        syncButton.setAlpha(1.0f);
        updateAccountName();

        boolean isSyncing = SyncManager.getInstance().getDataSync(this).isSyncing();
        setSyncing(isSyncing);
    }

    private boolean hasAccount() {
        return accountHelper.isLogined(this);
    }

    /**
     * Paired with unregisterReceiver in onDestroy; both run once per activity instance.
     */
    private void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.motorola.cn.notes.SYNC_DATA_END");
        filter.addAction("com.motorola.cn.notes.SYNCING");
        filter.addAction("com.motorola.cn.notes.AUTO_SYNC_STATUS_CHANGED");
        registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4, the account chooser started from the account row, is handled. The
        // account name is only logged, and the cloud status is refreshed before the UI reads it
        // again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    String accountName = data.getStringExtra("authAccount");
                    Logger.debug(TAG, "onActivityResult: account name is : " + accountName);
                    syncSettings.refreshStatus(getApplicationContext());
                    refreshSyncState();
            }
        } else {
            if (requestCode == 4) {
                Logger.debug(TAG, "onActivityResult: Failed to get accout permission");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_name:
                // Request code 4 matches onActivityResult. When the helper returns false, the user
                // is logged out instead.
                boolean hasAccountPermission = PermissionUtils.chooseAccount(this, 4);
                if (!hasAccountPermission) {
                    accountHelper.logout(this);
                }
                break;
            case R.id.backup_layout:
                // Opens the backup app's settings through a custom-scheme view intent; nothing
                // here handles request code 2000.
                Uri uri = Uri.parse("lesync://ptn/backup_d_setting.do?entry=com.motorola.cn.notes");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, 2000);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.sync_button:
                // The sync starts here only when the helper returns false. Otherwise a grant for
                // request code 5 starts it from onRequestPermissionsResult.
                boolean hasPhoneStatePermission = PermissionUtils.requestReadPhoneStatePermission(this);
                if (!hasPhoneStatePermission) {
                    requestManualSync();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate: ");
        setLightStatusBar(true);
        applyStatusBarColor(R.color.note_share_background);
        applyNavigationBarColor(R.color.status_bar_color);
        SyncManager manager = SyncManager.getInstance();
        accountHelper = manager.getSyncSdk();
        syncSettings = manager.getCloudService();

        // Registered here and removed only in onDestroy, so broadcasts keep arriving while the
        // activity is in the background.
        registerSyncReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(syncReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "Received response for permission request.");

        switch (requestCode) {
            case 5:
                // Only a single granted result resumes the manual sync that the button asked for;
                // a denial is only logged.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug(TAG, "READ_PHONE_STATE permission has now been granted.");
                    requestManualSync();
                } else {
                    Logger.debug(TAG, "READ_PHONE_STATE permission was NOT granted.");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume: ");
        // Reads the account and sync state again every time the screen comes back to the front.
        refreshSyncState();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        ViewGroup backupContent = findViewById(R.id.backup_content);

        // The whole backup section is hidden when the backup app is missing; its row keeps its
        // click listener.
        if (!NotesUtils.isBackupAppInstalled(this)) {
            backupContent.setVisibility(View.GONE);
        }

        accountRow = findViewById(R.id.account_name);
        accountNameText = findViewById(R.id.account_name_text);
        autoSyncStateText = findViewById(R.id.account_name_desc);
        accountRow.setOnClickListener(this);

        backupRow = findViewById(R.id.backup_layout);
        backupRow.setOnClickListener(this);

        wlanSwitchRow = findViewById(R.id.wlan_sync_layout);
        wlanSwitch = findViewById(R.id.wlan_sync_switch);
        // Only the click listener is set here; the checked state comes from preferences in
        // setWlanSwitchVisible.
        dealWLANSwitch();

        syncButton = findViewById(R.id.sync_button);
        syncButton.setOnClickListener(this);
        syncStateText = findViewById(R.id.sync_state_text);
        syncLoadingView = findViewById(R.id.sync_state_icon);
        lastSyncText = findViewById(R.id.time_stamp);
        lastSyncLabel = findViewById(R.id.last_synced);

    }

    private void dealWLANSwitch() {
        // A click has already flipped the switch, so each branch sets the checked state and the
        // preference explicitly. Example: with the preference true, confirm turns both off after
        // cancelling any auto sync, while cancel or dismiss puts both back on.
        wlanSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NotePreferences prefs = NotePreferences.getInstance(SettingActivity.this);
                if (prefs.isAutoSyncOnlyWlan()) {
                    showConfirmDialog(R.string.stop_wlan_tip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.debug(TAG, "Turn only wlan sync switch off");

                            buildMessage();
                            wlanSwitch.setChecked(false);
                            prefs.setAutoSyncOnlyWlan(false);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            wlanSwitch.setChecked(true);
                            prefs.setAutoSyncOnlyWlan(true);
                        }
                    });
                } else {
                    // Turning WLAN-only on needs no confirmation.
                    wlanSwitch.setChecked(true);
                    prefs.setAutoSyncOnlyWlan(true);
                }
            }
        });
    }

    /**
     * While syncing, the spinner runs. When idle, the button is clickable only with an account and
     * a known switch status, the same condition under which refreshSyncState calls enableSyncUi.
     */
    private void setSyncing(boolean isSyncing) {
        Logger.debug(TAG, "setSyncView: isSyncing = " + isSyncing);

        if (isSyncing) {
            // while syncing, the sync button ignores clicks
            syncButton.setClickable(false);
            syncStateText.setText(R.string.account_synchronizing);
            syncStateText.setTextColor(getResources().getColor(R.color.sync_state_color));
            syncLoadingView.startLoading();

        } else {
            syncStateText.setText(R.string.previous_operation);
            syncStateText.setTextColor(getResources().getColor(R.color.setting_color));
            syncLoadingView.stopLoading();
            syncButton.setClickable(hasAccount()
                    && syncSettings.getSyncStatus() != SyncSwitchState.SYNC_SWITCH_UNKNOWN.getCode());
        }
    }

    /**
     * Reads the WLAN-only preference each time the row is shown, so the switch matches the stored
     * value rather than its last visual state.
     */
    private void setWlanSwitchVisible(boolean show) {
        if (show) {
            wlanSwitchRow.setVisibility(View.VISIBLE);
            boolean isWlanSync = NotePreferences.getInstance(this).isAutoSyncOnlyWlan();
            wlanSwitch.setChecked(isWlanSync);
        } else {
            wlanSwitchRow.setVisibility(View.GONE);
        }
    }


    /**
     * Every message gets the same title. When a negative handler is given, dismissing by back or
     * an outside tap calls it as a negative click, so dismiss and cancel act alike; with null,
     * dismissing does nothing.
     */
    private void showConfirmDialog(int msgId, DialogInterface.OnClickListener buttonClick,
                                   final DialogInterface.OnClickListener crossBuiltonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.stop_wlan_title);

        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.confirm, buttonClick);
        builder.setNegativeButton(R.string.cancel, crossBuiltonClick).create();
        if (crossBuiltonClick != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    crossBuiltonClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        builder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_layout;
    }
}
