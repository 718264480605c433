package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.LenovoIdConfig;
import com.lenovo.lsf.lenovoid.LenovoIdContext;
import com.lenovo.lsf.lenovoid.b;
import com.lenovo.lsf.lenovoid.c;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.net.ServerException;
import com.lenovo.lsf.lenovoid.net.ServerResponse;
import com.lenovo.lsf.lenovoid.util.Logger;

/**
 * Base of the account screens. It sets no content; each screen sets its own layout.
 */
public class BaseActivity extends Activity {
    protected LenovoIdConfig loginConfig;
    protected LenovoIdConfig sdkConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginConfig = LenovoIdContext.getInstance().config;
        sdkConfig = loginConfig;
    }

    /** True while an account is signed in. */
    protected boolean isValidState() {
        return c.a(this) == b.ONLINE;
    }

    /** True while an account is signed in. */
    protected boolean canContinue() {
        return isValidState();
    }

    protected int getDrawableId(String name) {
        return ResourceHelper.getIdentifier(this, "drawable", name);
    }

    /** The signed-in account's login ticket (TGT), or null. */
    String loginTicket() {
        String account = DataStore.getAccountName(this);
        return account == null ? null : DataStore.getInstance().getValue(this, "TgtData", account);
    }

    /**
     * POSTs the form (name, value, ...) to path on the account server: 0 for success, else the
     * HTTP status, -203 when the server cannot be reached. Network: call off the main thread.
     */
    int post(String path, String... nameValue) {
        ServerResponse response = send(path, nameValue);
        return response == null ? -203 : RequestSender.getResultCode(response);
    }

    /** As post, giving the whole answer; null when the server cannot be reached. */
    ServerResponse send(String path, String... nameValue) {
        try {
            return RequestSender.sendRequest(this, HttpMethod.POST, ResourceHelper.getServerUrl(this), path,
                    nameValue, null);
        } catch (ServerException e) {
            Logger.error(getClass().getSimpleName(), path, e);
            return null;
        }
    }
}
