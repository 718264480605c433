package com.motorola.cn.notes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.lenovo.lsf.lenovoid.AccountTestServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.function.BooleanSupplier;

import account.AccountStandIn;
import cloud.CloudStandIn;
import cloud.CloudTestSetup;
import com.calrorix.android.contacts.common.config.ConfigReader;
import crashreport.CrashReportStandIn;
import update.UpdateStandIn;

/**
 * The app's start, as the device would do it: the host's part only. Starts the stand-in servers,
 * points the app at them (application meta-data), lets Robolectric create the Application from the
 * manifest, launches the launcher activity (or -Dnotes.activity=.EditActivity, with
 * -Dnotes.extras=_id=1,extra_key_mode=EDIT) and prints what the screen shows. Run it with
 * {@code mvn -B test -Dtest=NotesStart} (README "Start"); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesStart {

    static CloudStandIn cloud;
    static AccountStandIn account;
    static CrashReportStandIn crashReports;
    static UpdateStandIn updates;

    @Test
    public void start() throws Exception {
        Application app = startHost();
        String name = System.getProperty("notes.activity", ".MainActivity");
        Class<?> type = Class.forName(name.startsWith(".") ? app.getPackageName() + name : name);
        Intent intent = new Intent(app, type);
        if (type == MainActivity.class) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        for (String extra : System.getProperty("notes.extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2) {
                putExtra(intent, kv[0].trim(), kv[1].trim());
            }
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        settle(2000);
        System.out.println(describeScreen(controller.get()));
        if (Boolean.getBoolean("notes.accept") && ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            // as the user would: accept the agreement, then allow the phone-state permission
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle(0);
            grantPhoneState(controller.get());
            settle(2000);
            System.out.println(describeScreen(controller.get()));
        }
        stopHost();
    }

    /** The user allows READ_PHONE_STATE in the system dialog that request code 5 opened. */
    public static void grantPhoneState(Activity activity) {
        shadowOf(app(activity)).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static Application app(Activity activity) {
        return activity.getApplication();
    }

    /**
     * The host's part: the stand-in servers run (stubs/cloud/CloudStandIn for sync and cloud
     * files, stubs/account/AccountStandIn for sign-in, stubs/crashreport/CrashReportStandIn for the
     * text parsing SDK's crash reports and stubs/update/UpdateStandIn for its rule updates, on the
     * ports its setting sdk_config.ini names) and the app's
     * settings (application meta-data SyncServerAddress, ServerAddress, AccountServerAddress) point
     * at them; the device's agent string is set. Returns the Application that Robolectric created
     * from the manifest.
     */
    public static Application startHost() throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        stopHost();
        cloud = CloudTestSetup.startStandIn();
        CloudTestSetup.setMetaData("SyncServerAddress", cloud.baseUrl());
        CloudTestSetup.setMetaData("ServerAddress", cloud.baseUrl());
        account = AccountTestServer.start();
        // the sync server knows a user by the service ticket the account server gave out
        cloud.sync().useAccounts(account::userOf);
        Application app = RuntimeEnvironment.getApplication();
        int reportPort = URI.create(new ConfigReader(app).getValue("error", "error")).getPort();
        try {
            crashReports = new CrashReportStandIn(reportPort).start();
        } catch (IOException e) {
            // the port is taken (another run on this machine): the SDK's reports then fail, as it allows
            System.out.println("crash-report stand-in not started: " + e);
        }
        try {
            updates = new UpdateStandIn(URI.create(new ConfigReader(app).getValue("update", "update")).getPort()).start();
        } catch (IOException e) {
            System.out.println("update stand-in not started: " + e);
        }
        return app;
    }

    public static void stopHost() {
        if (cloud != null) {
            cloud.stop();
            cloud = null;
        }
        if (account != null) {
            account.stop();
            account = null;
        }
        if (crashReports != null) {
            crashReports.stop();
            crashReports = null;
        }
        if (updates != null) {
            updates.stop();
            updates = null;
        }
    }

    /**
     * Drops the app's process-wide singletons, as the end of a process does, so that the next
     * Application starts without them. Tests call it after each test.
     */
    public static void resetSingletons() throws Exception {
        for (String name : new String[]{
                "com.motorola.cn.notes.data.dao.NoteInfoDao", "com.motorola.cn.notes.data.dao.OldNoteInfoDao",
                "com.motorola.cn.notes.prefs.NotePreferences", "com.motorola.cn.notes.sync.SyncManager",
                "com.motorola.cn.notes.login.impl.DataSyncImpl", "com.motorola.cn.notes.login.impl.CloudServiceImpl",
                "com.motorola.cn.notes.login.impl.UserLoginLogicImpl",
                "com.motorola.cn.notes.receiver.SyncReceiverRegistry", "com.motorola.cn.notes.util.NotesUtils"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (key.equals("extra_key_mode")) {
            intent.putExtra(key, com.motorola.cn.notes.mode.NoteMode.valueOf(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** Runs the main looper, giving background work (list loading, parsing) time to post back. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, at most timeoutMillis; returns done. */
    public static boolean settleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The visible texts of the activity's window and of the dialog shown over it, one a line. */
    public static String describeScreen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        describe(activity.getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (shown.isEmpty() && text instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.isEmpty()) {
                String kind = view instanceof Checkable ? "[" + (((Checkable) view).isChecked() ? "x" : " ") + "] "
                        : view instanceof EditText ? (text.isFocusable() ? "edit: " : "read: ") : "";
                out.append(indent).append(kind).append(shown.replace("\n", "\n" + indent)).append('\n');
            }
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append(indent).append('<').append(view.getContentDescription()).append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent, out);
            }
        }
    }
}
