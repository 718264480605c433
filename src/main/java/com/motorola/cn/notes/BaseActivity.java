/*
 * Common base for the notes activities: onCreate removes the title bar, makes PhotoViewActivity
 * full screen, inflates the subclass's layout and then calls the subclass's initViews. Helpers
 * tint the status and navigation bars and toggle their light-icon flags, which are forced off in
 * night mode. showAgreementDialog asks once for agreement unless the SDK is already initialized or
 * acceptance is stored; agreeing initializes analytics and checks permissions, and rejecting
 * finishes the activity. initSync starts the sync services in a fixed order.
 */
package com.motorola.cn.notes;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.motorola.cn.appwidgetlibs.AppDialog;
import com.motorola.cn.appwidgetlibs.DialogHandle;
import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.sync.DataSync;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.sync.SyncSdk;
import com.motorola.cn.notes.util.PermissionUtils;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Substitutes the agreement link string into the format placeholder of the agreement message.
     */
    private String buildMessage() {
        return String.format(getString(R.string.agreement_message), getString(R.string.agreement_link));
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void setLightNavigationBar(boolean light) {
        if (isNightMode(this)) {
            light = false;
        }
        View view = getWindow().getDecorView();
        if (view != null) {
            // Only the light-navigation bit is set or cleared; every other system UI flag already
            // on the decor view is kept.
            int flags = view.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(flags);
        }
    }

    protected void applyNavigationBarColor(int colorId) {
        getWindow().setNavigationBarColor(getResources().getColor(colorId));
        // Asks for light navigation icons to match the new color; in night mode
        // setLightNavigationBar clears them instead.
        setLightNavigationBar(true);
    }

    protected void applyStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        getWindow().setStatusBarColor(getResources().getColor(colorId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (this instanceof PhotoViewActivity) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        if (!(this instanceof SearchActivity)) {
            // With a null background the window draws nothing behind the layout; SearchActivity
            // keeps its theme background.
            getWindow().setBackgroundDrawable(null);
        }
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void applyWindowTheme() {
        PermissionUtils.checkPermissions(this);
    }

    protected void initSync() {
        Logger.debug("BaseActivity", "initSync");
        SyncManager manager = SyncManager.getInstance();
        // The cloud service and sync SDK are initialized before startLogin, and the data sync is
        // set up before its quota check and autoSync run.
        manager.getCloudService().init(getApplicationContext());
        DataSync dataSync = manager.getDataSync(this);
        SyncSdk syncSdk = manager.getSyncSdk();
        syncSdk.init((Context) this);
        dataSync.initSync();
        syncSdk.startLogin(this);
        dataSync.checkServerQuota(this, true);
        dataSync.autoSync();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setLightStatusBar(boolean light) {
        if (isNightMode(this)) {
            light = false;
        }
        View view = getWindow().getDecorView();
        if (view != null) {
            int flags = view.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(flags);
        }
    }

    public static boolean isNightMode(Context context) {
        // Masks uiMode down to its night bits; for example, a uiMode of 0x21 gives 0x20, which
        // equals UI_MODE_NIGHT_YES.
        int nightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    protected void showAgreementDialog() {
        // No dialog is shown once the SDK is initialized or the agreement is stored as accepted.
        if (NotesApplication.getInstance().isSdkInitialized()) {
            return;
        }
        final NotePreferences notePreferences = NotePreferences.getInstance(this);
        if (notePreferences.isAgreementAccepted()) {
            return;
        }
        AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(this);
        builder.setMessage(buildMessage());
        builder.setButtons(getResources().getStringArray(R.array.password_recover_buttons));

        builder.setListener(new DialogHandle.DialogListener() {
            @Override
            public void onNegativeClick(DialogHandle handle) {
                //Reject
                BaseActivity.this.finish();
            }

            @Override
            public void onPositiveClick(DialogHandle handle) {
                //Agree
                NotesApplication.getInstance().setSdkInitialized(true);
                // The app-wide SDK flag set just above makes later showAgreementDialog calls
                // return at once; here the dialog is also recorded as shown.
                notePreferences.setCtaDialogShow(true);
                Analytics.init(getApplicationContext());
                applyWindowTheme();
            }
        });
        AlertDialog dialog = builder.create();
        // Back presses and outside touches do not dismiss it, so the buttons are the only way to
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
