package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.net.ServerResponse;

import org.json.JSONObject;

/**
 * Checks the code sent to authName (authName, code); the server's sign for it then goes with the
 * real-name submission.
 */
class VerifyAuthTask extends AsyncTask<String, Void, String> {
    final RealnameAuthSecondActivity activity;
    private String code;

    VerifyAuthTask(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        code = params[1];
        ServerResponse response = activity.send("sdk/code/check", "target", params[0], "code", code);
        if (response == null || RequestSender.getResultCode(response) != 0) {
            return null;
        }
        try {
            return new JSONObject(new String(response.body, "UTF-8")).getString("sign");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String sign) {
        activity.verifyTask = null;
        if (sign != null) {
            activity.authCode = code;
            activity.authSign = sign;
            RealnameAuthSecondActivity.startSubmitTask(activity, activity.authName, sign);
        } else {
            ResourceHelper.showErrorByName(activity, "string_wrong_verify_code");
        }
    }
}
