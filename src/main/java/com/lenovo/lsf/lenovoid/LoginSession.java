package com.lenovo.lsf.lenovoid;

import android.content.Context;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.net.ServerException;
import com.lenovo.lsf.lenovoid.net.ServerResponse;
import com.lenovo.lsf.lenovoid.util.Logger;

import org.json.JSONObject;

/**
 * A service ticket (ST) for one realm and the secret that goes with it, got from the server for
 * the signed-in account's ticket (TGT).
 */
public class LoginSession {
    private final String token;
    private final String secret;

    LoginSession(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /**
     * Asks the server for an ST of the realm. Null when no account is signed in or the server
     * gives none. Runs the request on the calling thread.
     */
    public static LoginSession fetch(Context context, String realm) {
        String account = DataStore.getAccountName(context);
        if (account == null) {
            return null;
        }
        String tgt = DataStore.getInstance().getValue(context, "TgtData", account);
        if (tgt == null) {
            return null;
        }
        try {
            ServerResponse response = RequestSender.sendRequest(context, HttpMethod.POST,
                    ResourceHelper.getServerUrl(context), "sdk/st",
                    new String[] {"lpsutgt", tgt, "realm", realm}, null);
            if (RequestSender.getResultCode(response) != 0) {
                return null;
            }
            JSONObject json = new JSONObject(new String(response.body, "UTF-8"));
            return new LoginSession(json.getString("st"), json.optString("secret"));
        } catch (ServerException e) {
            Logger.error("LoginSession", "fetch", e);
        } catch (Exception e) {
            Logger.error("LoginSession", "bad answer", e);
        }
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
