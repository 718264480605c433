/*
 * Implements SyncSdk as a single shared object that puts account calls behind
 * NetworkUtils.isNetworkAllowed and otherwise hands them to static methods of c with the fixed key
 * "com.syteza.notes". Most entry points return early with a neutral value (nothing, false or an
 * empty string) when networking is not allowed. startLogin shows a one-time sync prompt whose
 * positive button can fall through to logout. saveAccount starts or cancels sync through
 * SyncManager depending on a status string. fetchCredentials reads the account name and user id on
 * a background AsyncTask and passes them to a callback when the task completes.
 */
package com.motorola.cn.notes.login.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.a;
import com.lenovo.lsf.lenovoid.b;
import com.lenovo.lsf.lenovoid.c;
import com.lenovo.lsf.lenovoid.e;
import com.lenovo.lsf.lenovoid.j;
import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.sync.DataSync;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.sync.SyncSdk;
import com.motorola.cn.notes.util.NetworkUtils;
import com.motorola.cn.notes.util.PermissionUtils;

import java.lang.ref.WeakReference;

public class UserLoginLogicImpl implements SyncSdk {

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static SyncSdk INSTANCE = null;

    public static SyncSdk getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserLoginLogicImpl();
        }
        return INSTANCE;
    }

    @Override
    public void logout(Context context) {
        Logger.debug("UserLoginLogicImpl", "showAccountPage method called");
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("UserLoginLogicImpl", "showLoginPage: can not allowed use net work");
            return;
        }
        // Passes the context and the fixed key to c.a with a null j argument; nothing is reported
        // back to the caller.
        c.a(context, "com.syteza.notes", (j) null);
    }

    @Override
    public boolean isLogined(Context context) {
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("UserLoginLogicImpl", "isLoggedIn: can not allowed use net work");
            return false;
        }

        // c.a(context) is called twice, once for the log line and once for the comparison; only
        // b.ONLINE counts as logged in, and every other value gives false.
        Logger.info("UserLoginLogicImpl", "isLoggedIn :: Login status is : " + c.a(context));
        return c.a(context) == b.ONLINE;
    }

    @Override
    public void init(Context context) {
        Logger.debug("UserLoginLogicImpl", "init");
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("UserLoginLogicImpl", "initSdk: can not allowed use net work");
            return;
        }
        // Same call shape as logout, but the null is cast to e, which selects a different c.a
        // overload.
        c.a(context, "com.syteza.notes", (e) null);
    }


    @Override
    public String getUserId(Context context) {
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("UserLoginLogicImpl", "getUserName: can not allowed use net work");
            // An empty string, not null, is returned when networking is not allowed, so callers
            // can treat it like a missing id.
            return "";
        }

        return c.b(context);
    }

    @Override
    public void startLogin(final Activity activity) {
        NotePreferences instance = NotePreferences.getInstance(activity);
        // The prompt appears only while this preference flag is set, and the end of this method
        // clears it, so it is shown once unless something sets the flag again.
        if (!instance.isNeedShowSyncDialog()) {
            return;
        }
        // isLogined already returns false when networking is not allowed, so in that state the
        // dialog is still offered.
        final boolean isLogin = isLogined(activity);
        if (isLogin) {
            Logger.debug("UserLoginLogicImpl", "Has logined , so not show dialog");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Logger.info("UserLoginLogicImpl", "showLoginDialog :: isLogin = " + isLogin);
        if (isLogin) {
            builder.setTitle(R.string.login_title);
            builder.setMessage(R.string.login_message);
        } else {
            builder.setTitle(R.string.open_sync_title);
            builder.setMessage(R.string.open_sync_message);
        }
        if (isLogin) {
            builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug("UserLoginLogicImpl", "Positive btn clicked");
                }
            });
        } else {
            builder.setPositiveButton(R.string.action_open_account, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug("UserLoginLogicImpl", "Positive btn clicked");
                    // PermissionUtils.chooseAccount is given the activity and the value 4; only
                    // when it returns false is logout(activity) called.
                    if (!PermissionUtils.chooseAccount(activity, 4)) {
                        logout(activity);
                    }
                }
            });
            builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug("UserLoginLogicImpl", "Negative btn clicked");
                }
            });
        }
        // The dialog cannot be dismissed by back or outside taps, so a button must be pressed. The
        // flag is cleared right after show, before any button is pressed, so leaving the app
        // mid-dialog still counts as shown.
        builder.setCancelable(false).create();
        builder.show();
        NotePreferences.getInstance(activity).setNeedShowSyncDialog(false);
    }

    @Override
    public void saveAccount(Context context, String status) {
        Logger.info("UserLoginLogicImpl", "onLoginStatusChanged");
        final DataSync dataSync = SyncManager.getInstance().getDataSync(context);
        // Only a status equal to c.b_3 starts an automatic sync and initialises the cloud service.
        // Any other value, including null, cancels a sync in progress and otherwise does nothing.
        if (c.b_3.equals(status)) {
            dataSync.autoSync();
            SyncManager.getInstance().getCloudService().init(context);
        } else {
            if (dataSync.isSyncing()) {
                dataSync.cancelSync2(false);
            }
        }
    }

    @Override
    public void fetchCredentials(Context context, CredentialsCallback callback) {
        // When networking is not allowed this returns without ever calling the callback, so
        // callers must not wait on it in that case.
        if (!NetworkUtils.isNetworkAllowed()) {
            Logger.debug("UserLoginLogicImpl", "getUserIdAndLpsust: can not allowed use net work");
            return;
        }
        new UserIdAsyncTask(context, callback).execute(new Void[0]);
    }

    /**
     * Plain holder passed from doInBackground to onPostExecute; userId stays null when no token
     * object came back.
     */
    static class LoginInfo {
        String userId;
        String accountName;
    }


    private static class UserIdAsyncTask extends AsyncTask<Void, Void, LoginInfo> {
        /**
         * A weak reference lets the task finish without keeping an Activity alive; once the
         * context is collected, doInBackground returns null and the callback receives two empty
         * strings.
         */
        private final WeakReference<Context> contextRef;
        private CredentialsCallback callback;

        public UserIdAsyncTask(Context context, CredentialsCallback callback) {
            this.contextRef = new WeakReference<Context>(context);
            this.callback = callback;
        }

        @Override
        protected LoginInfo doInBackground(Void... params) {
            if (contextRef == null || contextRef.get() == null) {
                return null;
            }

            // Runs off the main thread. It reads the account name first, then uses it to request
            // the object whose a() supplies the user id.
            final String accountName =
                    c.a(contextRef.get(), "com.syteza.notes", true);
            final a authToken =
                    c.a(contextRef.get(), accountName, "com.syteza.notes");

            LoginInfo info = new LoginInfo();
            if (authToken != null) {
                info.userId = authToken.a();
                Logger.debug("UserLoginLogicImpl", "UserIdAsyncTask :: doInBackground : userId is : " + info.userId);
                // A null id from the token becomes an empty string. When the token itself is null
                // the id stays null and reaches the callback as null.
                info.userId = info.userId == null ? "" : info.userId;
            }

            info.accountName = accountName;
            return info;
        }

        @Override
        protected void onPostExecute(LoginInfo loginInfo) {
            if (contextRef == null) {
                return;
            }
            // A null loginInfo becomes two empty strings. The callback still fires even when the
            // context has been collected in the meantime.
            String userId = "";
            String accountName = "";
            if (loginInfo != null) {
                userId = loginInfo.userId;
                accountName = loginInfo.accountName;
            }

            if (callback != null) {
                callback.onCredentials(userId, accountName);
            }
        }
    }
}
