package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.net.ServerException;
import com.lenovo.lsf.lenovoid.net.ServerResponse;
import com.lenovo.lsf.lenovoid.userauth.GenericUserAuth;
import com.lenovo.lsf.lenovoid.util.Logger;

import org.json.JSONObject;

/**
 * The account API the app calls: init, login status, account name, service tickets, the user
 * behind a ticket, and logout.
 */
public class c {
    /** Status extra of the login status broadcast while signed in. */
    public static final String b_3 = String.valueOf(b.ONLINE);

    static final String ACTION_STATUS = "com.lenovo.lsf.action.LENOVOUSER_STATUS";

    /**
     * Init: sets up the SDK context and its configuration.
     */
    public static void a(Context context, String realm, e listener) {
        LenovoIdContext.getInstance();
    }

    /**
     * ONLINE when an account is signed in and holds a ticket, else OFFLINE.
     */
    public static b a(Context context) {
        return DataStore.getAccountName(context) != null ? b.ONLINE : b.OFFLINE;
    }

    /**
     * The signed-in account name, or null.
     */
    public static String b(Context context) {
        return GenericUserAuth.getAccountName(context);
    }

    /**
     * A service ticket for the realm, or null. Network: call off the main thread.
     */
    public static String a(Context context, String realm, boolean renew) {
        LoginSession session = LoginSession.fetch(context, realm);
        return session == null ? null : session.getToken();
    }

    /**
     * The user a service ticket of the realm belongs to, or null. Network: call off the main
     * thread.
     */
    public static a a(Context context, String st, String realm) {
        if (st == null) {
            return null;
        }
        try {
            ServerResponse response = RequestSender.sendRequest(context, HttpMethod.POST,
                    ResourceHelper.getServerUrl(context), "sdk/userinfo",
                    new String[] {"lpsust", st, "realm", realm}, null);
            if (RequestSender.getResultCode(response) != 0) {
                return null;
            }
            JSONObject json = new JSONObject(new String(response.body, "UTF-8"));
            return new a(json.optString("userid", null));
        } catch (ServerException ex) {
            Logger.error("AccountSdk", "userinfo", ex);
        } catch (Exception ex) {
            Logger.error("AccountSdk", "bad userinfo answer", ex);
        }
        return null;
    }

    /**
     * Logout: drops the signed-in account's ticket and broadcasts the new status.
     */
    public static void a(Context context, String realm, j listener) {
        String account = DataStore.getAccountName(context);
        if (account != null) {
            DataStore.setValue(context, "TgtData", null, account);
        }
        Intent intent = new Intent(ACTION_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", String.valueOf(b.OFFLINE));
        context.sendBroadcast(intent);
    }
}
