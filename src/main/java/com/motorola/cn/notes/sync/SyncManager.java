/*
 * Single access point that hands out the DataSync, SyncSdk and CloudService implementations. Each
 * getter returns whatever the matching implementation's getInstance gives, so this class holds no
 * state beyond its own instance.
 */
package com.motorola.cn.notes.sync;

import android.content.Context;

import com.motorola.cn.notes.login.impl.CloudServiceImpl;
import com.motorola.cn.notes.login.impl.DataSyncImpl;
import com.motorola.cn.notes.login.impl.UserLoginLogicImpl;

public class SyncManager {
    private static SyncManager instance ;

    public SyncManager () {

    }

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public DataSync getDataSync(Context context) {
        return DataSyncImpl.getInstance(context);
    }

    public SyncSdk getSyncSdk() {
        return UserLoginLogicImpl.getInstance();
    }

    public CloudService getCloudService() {
        return CloudServiceImpl.getInstance();
    }
}
