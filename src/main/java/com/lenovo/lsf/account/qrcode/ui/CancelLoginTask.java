/*
 * Sends the scanned code's value with the answer "n" off the main thread. Back on the main thread,
 * it either shows an error dialog or finishes the confirm screen with result 13. CaptureActivity
 * sees that result in onActivityResult and closes itself too, so both screens go away.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class CancelLoginTask extends AsyncTask<Void, Void, Integer> {
    final WebLoginConfirmActivity activity;
    final String realmId;

    CancelLoginTask(WebLoginConfirmActivity activity,
            String realmId) {
        this.activity = activity;
        this.realmId = realmId;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return RequestSender.sendQrLoginConfirm(activity,
                activity.qrCodeValue, realmId, "n");
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Any nonzero code from the request counts as failure; only zero is success.
        if (result != 0) {
            DialogHelper.showDialog(
                    activity, null,
                    ResourceHelper.getIdentifier(activity, "string",
                            "error_login_failed"), null,
                    ResourceHelper.getIdentifier(activity, "string",
                            "lenovouser_btn_ok"), -1, false,
                    new CancelErrorDialogCallback(this), false,
                    true);
        } else {
            activity.setResult(13);
            activity.finish();
        }
    }
}
