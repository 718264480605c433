package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.userauth.task.GotoVerifyTask;

/**
 * Asks the server to mail the activation link to the account, then says so.
 */
class MailActivationTask extends GotoVerifyTask {
    final ActivationbyMailActivity activity;
    private String account;

    MailActivationTask(Context context, ActivationbyMailActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        account = ((String[]) params)[0];
        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (Integer.valueOf(0).equals(result)) {
            Toast.makeText(activity, activity.getString(ResourceHelper.getIdentifier(activity, "string", "email_send_prefix"))
                    + account + activity.getString(ResourceHelper.getIdentifier(activity, "string", "email_send_suffix")),
                    Toast.LENGTH_LONG).show();
        } else {
            ResourceHelper.showErrorByName(activity, "lenovouser_login_error21");
        }
    }
}
