/*
 * Application object that stores itself in a static field for global access and starts app-wide
 * services in onCreate. The SMS parser is always initialised on a background thread. The sync SDK,
 * data sync and cloud service are initialised only when the user has accepted the agreement.
 * sdkInitialized is a flag that other code sets and reads.
 */
package com.motorola.cn.notes;

import sms.parser.SmsParser;

import android.app.Application;

import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.sync.SyncManager;

public class NotesApplication extends Application {
    private static NotesApplication instance;
    private boolean sdkInitialized;

    public static NotesApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    private void initTedSdk() {
        // Runs on a separate thread so that onCreate does not wait for the parser. Any exception
        // is logged and not rethrown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SmsParser.getInstance(getApplicationContext()).setMode(0);
                    SmsParser.getInstance(getApplicationContext()).init();
                    SmsParser.getInstance(getApplicationContext()).setConfigVersion(464);
                } catch (Exception e) {
                    Logger.error("NotesApplication", "initTedSdk error :: "+e.toString());
                }
            }
        }).start();
    }

    public void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose("NotesApplication", "NotesApplication onCreate::");

        // The instance is set before analytics and sync start, so code they trigger can already
        // call getInstance.
        instance = this;

        Analytics.init(this);
        initTedSdk();
        if (NotePreferences.getInstance(this).isAgreementAccepted()) {
            SyncManager syncmgr = SyncManager.getInstance();
            syncmgr.getSyncSdk().init(this);
            syncmgr.getDataSync(this).initSync();

            syncmgr.getCloudService().init(getApplicationContext());
        }
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }
}
