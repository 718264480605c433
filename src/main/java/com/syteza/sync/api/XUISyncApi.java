/*
 * Public entry point of the sync library, kept as one lazily created instance. init must succeed
 * before cancelSync, isSync and sync do anything; until then those three return false. init stores
 * the context statically, sets the data proxy and session id, starts SyncManager's dispatcher, and
 * sets up device info and the cloud API before marking itself initialized. Sync and cancel go to
 * SyncService as intents. The clear methods post tasks to SyncEngine's business handler and do not
 * check the init flag.
 */
package com.syteza.sync.api;

import android.content.Context;

import com.syteza.fss.api.FssCloudApi;
import com.syteza.sync.SyncManager;
import com.syteza.sync.SyncService;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.util.DeviceInfo;
import com.syteza.sync.util.Logger;

public class XUISyncApi {
    public static final String TAG = "XUISyncApi";
    private static Context mCtx;
    private boolean mInit = false;
    private volatile static XUISyncApi instance = null;

    private XUISyncApi() {
    }

    public static XUISyncApi getInstance() {
        if (XUISyncApi.instance == null) {
            synchronized (XUISyncApi.class) {
                if (XUISyncApi.instance == null) {
                    XUISyncApi.instance = new XUISyncApi();
                }
            }
        }

        return XUISyncApi.instance;
    }

    /**
     * mInit is read and written under the class lock, the same monitor that getInstance uses.
     */
    private boolean isInit() {
        synchronized (XUISyncApi.class) {
            return mInit;
        }
    }

    private void setInit(boolean value) {
        synchronized (XUISyncApi.class) {
            this.mInit = value;
        }
    }

    public boolean cancelSync() {
        if (!this.isInit()) {
            return false;
        }

        SyncService.sendCancel(mCtx);

        return true;
    }

    public boolean clearByUid(String uid) {
        // A null uid throws NullPointerException here; only an empty uid is rejected with false.
        if (uid.isEmpty()) {
            return false;
        }
        SyncEngine.getBusinessHandler().post(new ClearByUidTask(this, uid));
        return true;
    }

    public boolean clearByUidAndLuid(String uid, String luid) {
        // Only luid is checked; uid is passed on as given.
        if (luid.isEmpty()) {
            return false;
        }

        SyncEngine
                .getBusinessHandler()
                .post(new ClearByUidAndLuidTask(this, uid, luid));

        return true;
    }

    public boolean init(Context context, String appId, IDataAccessProxy proxy,
                        String logPath) {

        // The argument checks run before the init flag is tested, so init(ctx, "", proxy) returns
        // false even after a successful init; a null appId throws NullPointerException.
        if (null == context) {
            return false;
        }

        if (appId.isEmpty()) {
            return false;
        }

        if (null == proxy) {
            return false;
        }

        if (this.isInit()) {
            return true;
        }

        // Stored first because SyncManager, DeviceInfo and FssCloudApi are all given mCtx in the
        // steps below.
        XUISyncApi.mCtx = context;

        DataAccessHelper.getInstance().setProxy(proxy);

        SyncConfig.getInstance().setSessionId(appId);

        SyncManager.getInstance(mCtx).start2();

        DeviceInfo.getInstance().init(mCtx, logPath);

        FssCloudApi.getInstance(mCtx).init(logPath);

        // The flag is set only after every step above has returned; if any step throws, isInit
        // stays false.
        this.setInit(true);

        return true;

    }

    public boolean isSync() {
        if (!this.isInit()) {
            return false;
        }

        return SyncEngine.getInstance().isSync();

    }

    public void saveDebugLog(boolean value) {
        Logger.setLogcatEnabled(value);
    }

    public void saveLogFile(boolean value) {
        Logger.setFileLogEnabled(value);
    }

    /**
     * The id goes to DeviceInfo as the client id, separate from the appId that init stores as the
     * session id.
     */
    public void setAppId(String id) {
        DeviceInfo.getInstance().setClientId(id);
    }

    public boolean sync(String userId, String lpsust, String type) {
        if (!this.isInit()) {
            return false;
        }

        SyncService.startSync(mCtx, userId, lpsust, type);

        return true;
    }
}
