/*
 * Sends the scanned code's value with the answer "y" off the main thread to approve the web login.
 * Back on the main thread, it either shows an error dialog or finishes the confirm screen with
 * result 12, which makes CaptureActivity close as well.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

class ConfirmLoginTask extends AsyncTask<Void, Void, Integer> {
        final WebLoginConfirmActivity activity;
        final String realmId;

        ConfirmLoginTask(WebLoginConfirmActivity activity,
                String realmId) {
            this.activity = activity;
            this.realmId = realmId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return RequestSender.sendQrLoginConfirm(activity,
                    activity.qrCodeValue, realmId, "y");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Any nonzero code is a failure. The dialog's confirm finishes this screen without a
            // result, so the scan screen stays open.
            if (result != 0) {
                DialogHelper.showDialog(
                        activity, null,
                        ResourceHelper.getIdentifier(activity, "string",
                                "lenovouser_login_error21"),
                        null, ResourceHelper.getIdentifier(activity,
                                "string", "lenovouser_btn_ok"),
                        -1, false, new ConfirmErrorDialogCallback(this),
                        false, true);
            } else {
                activity.setResult(12);
                activity.finish();
            }
        }
}
