package com.motorola.cn.notes.sync;

import android.app.Activity;
import android.content.Context;

/**
 * Login and sync sdk API
 */
public interface SyncSdk {

    /**
     * Get user information
     */
    interface CredentialsCallback {
        /**
         * Receives the user id and access token. DataSyncImpl passes both straight to the sdk's
         * sync call, so a requested sync starts only once this runs.
         */
        void onCredentials(String userId, String accessToken);
    }

    /**
     * Init sdk
     * @param context
     */
    void init(Context context);

    /**
     * Start login activity
     * @param activity
     */
    void startLogin(Activity activity);

    /**
     * Get user credentials
     * @param context
     * @param callback
     */
    void fetchCredentials(Context context, CredentialsCallback callback);


    /**
     * Check whether logined before
     * @param context
     */
    boolean isLogined(Context context);

    /**
     * If logined, get userId from sdk
     * @param context
     */
    String getUserId(Context context);

    /**
     * Logout
     * @param context
     */
    void logout(Context context);

    /**
     * Save user account
     * @param context
     * @param userId
     */
    void saveAccount(Context context, String userId);

}
