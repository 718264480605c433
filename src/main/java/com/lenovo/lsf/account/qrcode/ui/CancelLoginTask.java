package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.util.DialogHelper;

/**
 * Sends answer "n" for the scanned value, using the realm id as token.
 */
class CancelLoginTask extends AsyncTask<Void, Void, Integer> {
    final WebLoginConfirmActivity activity;
    final String token;

    CancelLoginTask(WebLoginConfirmActivity paramWebLoginConfirmActivity,
            String paramString) {
        activity = paramWebLoginConfirmActivity;
        token = paramString;
    }

    @Override
    protected Integer doInBackground(Void... paramArrayOfVoids) {
        WebLoginConfirmActivity localWebLoginActivity = activity;

        return RequestSender.sendQrLoginConfirm(localWebLoginActivity,
                localWebLoginActivity.qrCodeValue, token, "n");
    }

    @Override
    protected void onPostExecute(Integer paramInteger) {
        // A non-zero result shows error_login_failed. Zero sets result 13, which makes
        // CaptureActivity finish too.
        if (paramInteger != 0) {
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
