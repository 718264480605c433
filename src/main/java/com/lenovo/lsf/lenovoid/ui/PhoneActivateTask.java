package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Activates the phone account (account, code) with the texted code; success closes the screen.
 */
class PhoneActivateTask extends AsyncTask<String, Void, Integer> {
    final ActivationbyPhoneActivity activity;

    PhoneActivateTask(ActivationbyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        ((ProgressDialog) activity.progressDialog).setMessage(
                activity.getString(ResourceHelper.getIdentifier(activity, "string", "activing")));
        activity.progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return activity.post("sdk/activate", "account", params[0], "code", params[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.progressDialog.dismiss();
        activity.activateTask = null;
        if (result == 0) {
            ResourceHelper.showErrorByName(activity, "activing_success");
            activity.finish();
        } else {
            ResourceHelper.showErrorByName(activity, "string_wrong_verify_code");
        }
    }
}
