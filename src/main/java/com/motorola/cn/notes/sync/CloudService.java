package com.motorola.cn.notes.sync;

import android.content.Context;

/**
 * Sync switch management.
 */
public interface CloudService {

    /**
     * Init sync switch
     */
    void init(Context context);

    /**
     * If sync switch on, means auto sync is allowed
     */
    boolean isSyncEnabled();

    /**
     * @return the cached sync switch status code
     */
    int getSyncStatus();

    /**
     * Manually refresh sync switch status
     */
    void refreshStatus(Context context);
}
