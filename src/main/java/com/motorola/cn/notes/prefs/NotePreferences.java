/*
 * Persists the notes app's sync and agreement settings in one private SharedPreferences file and
 * hands them out through a shared instance. Each setter writes one key and commits synchronously.
 * Each getter reads one key with its own default, so a key that was never written reads as that
 * default. The methods share nothing but the preferences object, so they can be called in any
 * order.
 */
package com.motorola.cn.notes.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class NotePreferences {
    /**
     * Created by the first getInstance call and reused by every later one.
     */
    private static NotePreferences instance = null;

    private static final String PREF_NAME = "notes_pref";

    private static final String PREF_KEY_LAST_SYNC_TIME = "pref_key_last_sync_time";
    private static final String PREF_KEY_SYNC_ERROR_CODE = "pref_key_sync_error_code";
    private static final String PREF_KEY_NEED_SHOW_SYNC_DIALOG = "pref_key_need_show_sync_dialog";
    private static final String PREF_KEY_AUTO_SYNC_ONLY_WLAN = "pref_key_auto_sync_only_wlan";
    private static final String PREF_KEY_LAST_SERVER_FULL_SHOW_TIME = "pref_key_last_server_full_show_time";
    private static final String PREF_KEY_CANCEL_NEED_RESYNC = "pref_key_cancel_need_resync";
    private static final String PREF_KEY_CTA_DIALOG_SHOW = "pref_key_cta_dialog_show";
    private static final String PREF_KEY_IS_AUTO_SYNC = "pref_key_is_auto_sync";
    private static final String PREF_KEY_XLOG_SYNC_LAST_TIME = "pref_key_xlog_sync_last_time";

    private SharedPreferences prefs;

    public NotePreferences(Context context) {
        // Goes through the application context, so any context passed in, such as an activity,
        // opens the same file.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance and builds it on the first call, so the context matters only on
     * that call.
     */
    public static NotePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new NotePreferences(context);
        }
        return instance;
    }

    public void setCancelNeedResync(boolean needResync) {
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_CANCEL_NEED_RESYNC, needResync);
        // commit writes to disk before it returns, and its success result is ignored.
        editor.commit();
    }

    public void setCtaDialogShow(boolean show) {
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_CTA_DIALOG_SHOW, show);
        editor.commit();
    }

    public void setAutoSync(boolean autoSync) {
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_IS_AUTO_SYNC, autoSync);
        editor.commit();
    }

    public void setNeedShowSyncDialog(boolean show) {
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_NEED_SHOW_SYNC_DIALOG, show);
        editor.commit();
    }

    public String getLastSyncTime() {
        // Returns an empty string when no time has been stored.
        return prefs.getString(PREF_KEY_LAST_SYNC_TIME, "");
    }

    public boolean isNeedShowSyncDialog() {
        // Defaults to true, so this stays true until setNeedShowSyncDialog(false) is stored.
        return prefs.getBoolean(PREF_KEY_NEED_SHOW_SYNC_DIALOG, true);
    }

    public int getSyncErrorCode() {
        return prefs.getInt(PREF_KEY_SYNC_ERROR_CODE, 0);
    }

    public long getXlogSyncLastTime() {
        return prefs.getLong(PREF_KEY_XLOG_SYNC_LAST_TIME, 0);
    }

    public void setAutoSyncOnlyWlan(boolean isAutoSync) {
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_AUTO_SYNC_ONLY_WLAN, isAutoSync);
        editor.commit();
    }

    public boolean isCancelNeedResync() {
        return prefs.getBoolean(PREF_KEY_CANCEL_NEED_RESYNC, false);
    }

    /**
     * Reads the key written by setCtaDialogShow. After setCtaDialogShow(true) this returns true,
     * and before any write it returns false.
     */
    public boolean isAgreementAccepted() {
        return prefs.getBoolean(PREF_KEY_CTA_DIALOG_SHOW, false);
    }

    public boolean isAutoSync() {
        // Auto sync counts as on until setAutoSync(false) is stored.
        return prefs.getBoolean(PREF_KEY_IS_AUTO_SYNC, true);
    }

    public long getLastServerFullShowTime() {
        return prefs.getLong(PREF_KEY_LAST_SERVER_FULL_SHOW_TIME, 0);
    }

    public void setXlogSyncLastTime(long xLogSyncLastTime) {
        Editor editor = prefs.edit();
        editor.putLong(PREF_KEY_XLOG_SYNC_LAST_TIME, xLogSyncLastTime);
        editor.commit();
    }

    public boolean isAutoSyncOnlyWlan() {
        // Defaults to true until setAutoSyncOnlyWlan(false) is stored.
        return prefs.getBoolean(PREF_KEY_AUTO_SYNC_ONLY_WLAN, true);
    }

    public void setLastSyncTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(PREF_KEY_LAST_SYNC_TIME, time);
        editor.commit();
    }

    public void setLastServerFullShowTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(PREF_KEY_LAST_SERVER_FULL_SHOW_TIME, time);
        editor.commit();
    }

    public void setSyncErrorCode(int code) {
        Editor editor = prefs.edit();
        editor.putInt(PREF_KEY_SYNC_ERROR_CODE, code);
        editor.commit();
    }
}
