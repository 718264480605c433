package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.net.ServerResponse;

import org.json.JSONObject;

/**
 * Registers the account with the password and the caller's details of the first step; the answer
 * holds the new account's service ticket.
 */
class RegisterAccountTask extends AsyncTask<String, Void, String[]> {
    final RegistByEmailSecondActivity activity;

    RegisterAccountTask(RegistByEmailSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String[] doInBackground(String... params) {
        Intent intent = activity.getIntent();
        ServerResponse response = activity.send("sdk/register", "account", activity.account, "password", params[0],
                "rid", intent.getStringExtra("rid"), "appPackageName", intent.getStringExtra("appPackageName"),
                "CallPackageName", intent.getStringExtra("CallPackageName"),
                "createType", intent.getStringExtra("createType"), "appSign", intent.getStringExtra("appSign"));
        if (response == null || RequestSender.getResultCode(response) != 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(response.body, "UTF-8"));
            return new String[] {json.getString("st"), json.optString("ttl")};
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] ticket) {
        activity.registerTask = null;
        if (ticket != null) {
            activity.registered(ticket[0], ticket[1]);
        } else {
            ResourceHelper.showErrorByName(activity, "lenovouser_login_error21");
        }
    }
}
