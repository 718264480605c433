package com.motorola.cn.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataStore;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.sync.SyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Settings and the cloud banner: account (J22), WLAN only (J24), backup (J25), cloud banner (J26). */
@RunWith(RobolectricTestRunner.class)
public class NotesSettingsTest {

    private static final Uri BACKUP = Uri.parse("lesync://ptn/backup_d_setting.do?entry=com.motorola.cn.notes");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = NotesStart.startHost();
        NotePreferences.getInstance(app).setCtaDialogShow(true);
        NotesSyncTest.SwitchProvider.status = -1;
        Robolectric.setupContentProvider(NotesSyncTest.SwitchProvider.class, "com.lenovo.leos.cloud.sync.option");
    }

    @After
    public void tearDown() throws Exception {
        NotesStart.stopHost();
        NotesStart.resetSingletons();
    }

    /** The account authenticator (outside the app) signs the account in. */
    private void signIn() {
        String tgt = NotesStart.account.addAccount("reader@example.com", "10001");
        DataStore.setValue(app, "TgtData", tgt, "reader@example.com");
    }

    /** The cloud backup app is installed: it handles its settings link. */
    private void installBackupApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.lenovo.leos.cloud.sync";
        info.activityInfo.name = "BackupSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, BACKUP), info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAnAccountShowsItWithTheWlanSwitchAndTappingAgainSignsOut() throws Exception {
        NotesSyncTest.SwitchProvider.status = 1;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.login_tv), text(settings, R.id.account_name_text));
        assertEquals(View.GONE, settings.findViewById(R.id.wlan_sync_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.backup_content).getVisibility());

        settings.findViewById(R.id.account_name).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        signIn();
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "reader@example.com"));
        assertEquals("reader@example.com", text(settings, R.id.account_name_text));
        assertEquals(settings.getString(R.string.auto_synced_account), text(settings, R.id.account_name_desc));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wlan_sync_layout).getVisibility());
        // cloud sync turned off in the backup app: the row under the account says so
        NotesSyncTest.SwitchProvider.status = 0;
        SyncManager.getInstance().getCloudService().refreshStatus(app);
        NotesStart.settle(0);
        assertEquals("Cloud sync is off", text(settings, R.id.account_name_desc));

        settings.findViewById(R.id.account_name).performClick();
        assertFalse(SyncManager.getInstance().getSyncSdk().isLogined(settings));
    }

    @Test
    public void turningWlanOnlyOffAsksFirst() throws Exception {
        signIn();
        NotesSyncTest.SwitchProvider.status = 1;
        SyncManager.getInstance().getCloudService().refreshStatus(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch wlan = settings.findViewById(R.id.wlan_sync_switch);
        assertTrue(wlan.isChecked());

        wlan.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        NotesStart.settle(0);
        assertTrue(wlan.isChecked());
        assertTrue(NotePreferences.getInstance(app).isAutoSyncOnlyWlan());

        // dismissed with Back: the switch stays on, as the setting does
        wlan.performClick();
        ShadowDialog.getLatestDialog().cancel();
        NotesStart.settle(0);
        assertTrue(wlan.isChecked());

        wlan.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotesStart.settle(0);
        assertFalse(wlan.isChecked());
        assertFalse(NotePreferences.getInstance(app).isAutoSyncOnlyWlan());
    }

    @Test
    public void backupRowOpensTheBackupAppWhenItIsInstalled() throws Exception {
        signIn();
        installBackupApp();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.backup_content).getVisibility());
        settings.findViewById(R.id.backup_layout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(BACKUP, open.getData());
    }

    @Test
    public void fullServerIsToldAtMostOnceAWeek() throws Exception {
        // the last sync ended with the server's "no space" code
        NotePreferences.getInstance(app).setSyncErrorCode(1301);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_alert_message),
                ((TextView) full.findViewById(android.R.id.message)).getText().toString());
        full.dismiss();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(full, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fullServerIsNoLongerToldOnceASyncSucceeds() throws Exception {
        NotePreferences.getInstance(app).setSyncErrorCode(1301);
        SyncManager.getInstance().getDataSync(app).onSyncEvent(2, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cloudBannerShowsWhileTheCloudSwitchIsOffAndOpensTheBackupApp() throws Exception {
        signIn();
        installBackupApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.cloud_jump_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        banner.performClick();
        assertEquals(BACKUP, shadowOf(main).getNextStartedActivity().getData());

        // the user turns the switch on in the backup app: the banner goes
        NotesSyncTest.SwitchProvider.status = 1;
        SyncManager.getInstance().getCloudService().init(app);
        assertTrue(NotesStart.settleUntil(() -> banner.getVisibility() == View.GONE, 5000));
    }
}
