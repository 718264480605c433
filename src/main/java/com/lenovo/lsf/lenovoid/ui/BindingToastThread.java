package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.utils.ProgressDialogUtil;

/**
 * Binds the third-party account to the signed-in account; the screen closes with RESULT_OK once
 * bound, else the toast tells of the failure.
 */
class BindingToastThread extends Thread {
    final AccountBindingActivity activity;
    final Toast toast;

    BindingToastThread(AccountBindingActivity activity, Toast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        activity.loading = true;
        final int result = activity.post("sdk/bind/third", "account", activity.account, "password", activity.password,
                "accesstoken", activity.accessToken, "name", activity.name, "halfName", activity.halfName,
                "appPackageName", activity.appPackageName, "appSign", activity.appSign, "appkey", activity.appKey,
                "rid", activity.rid, "thirdPartyName", activity.thirdPartyName);
        if (isInterrupted()) {
            activity.loading = false;
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss();
                if (result == 0) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    toast.setText(ResourceHelper.getResourceId(activity, "string", "string_bind_failure"));
                    toast.show();
                }
                activity.loading = false;
            }
        });
    }
}
