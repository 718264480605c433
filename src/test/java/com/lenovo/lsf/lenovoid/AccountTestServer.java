package com.lenovo.lsf.lenovoid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import account.AccountStandIn;

/** Starts the sign-in stand-in and points the SDK's AccountServerAddress setting at it. */
public class AccountTestServer {
    public static AccountStandIn start() throws IOException {
        System.setProperty("http.agent", "Robolectric");
        AccountStandIn standIn = new AccountStandIn(0);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("AccountServerAddress", standIn.baseUrl());
        return standIn;
    }
}
