/*
 * Posts the scanned code's value to the QR login endpoint in the background, together with the
 * device id, device id type, source and the value stored under TgtData for realmId. The outcome
 * becomes an error code or null. On the main thread, null opens WebLoginConfirmActivity for result
 * with request 11 and the same value. Each error code picks one of three dialogs, and each of
 * those dialogs finishes CaptureActivity on confirm. The local checks return their own codes
 * before any request is made.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.net.ServerException;
import com.lenovo.lsf.lenovoid.net.ServerResponse;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.DialogCallback;
import com.lenovo.lsf.lenovoid.util.DialogHelper;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.util.HashMap;

class LoginByQrTask extends AsyncTask<Void, Void, String> {
        final CaptureActivity activity;
        /**
         * The full decoded text, sent unchanged as the values parameter and passed on to the
         * confirm screen.
         */
        final String qrCodeValue;
        /**
         * The key of the stored TGT.
         */
        final String realmId;

        LoginByQrTask(CaptureActivity activity,
                String qrCodeValue, String realmId) {
            this.activity = activity;
            this.qrCodeValue = qrCodeValue;
            this.realmId = realmId;
        }

        // Returns null on success, otherwise an error code
        @Override
        protected String doInBackground(Void... params) {
            String serverUrl = ResourceHelper.getServerUrl(activity);
            // The form content type matches the name and value pairs passed to sendRequest below.
            HashMap headers = new HashMap();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            String imei = DeviceInfo
                    .getDeviceId(activity);
            // Checked before the stored ticket, so a device without an id gets USS-C0201 even if
            // no ticket exists.
            if (imei == null) {
                return "USS-C0201";
            }

            // A missing entry returns USS-C0202, which onPostExecute answers with its own dialog.
            String tgt = DataStore.getInstance().getValue(
                    activity, "TgtData", realmId);
            if (tgt == null) {
                return "USS-C0202";
            }
            try {
                // Parameters go as a flat name, value array: values, lpsutgt, source, deviceidtype
                // and deviceid.
                ServerResponse response = RequestSender
                        .sendRequest(
                                activity,
                                HttpMethod.POST,
                                serverUrl,
                                "authen/1.2/loginByQRCode",
                                new String[] { "values", qrCodeValue,
                                        "lpsutgt", tgt,
                                        "source",
                                        DeviceInfo.getSource(activity),
                                        "deviceidtype",
                                        DeviceInfo.getDeviceIdType(activity),
                                        "deviceid", imei }, headers);
                // Any status other than 200 becomes the error code read from the response. The
                // imei variable is reused to hold that code and is set to null on success.
                if (response.statusCode != 200) {
                    imei = ResourceHelper.getErrorCode(response);
                    Logger.log("LenovoIdServerApi", "loginByQRCode failed = " + imei);
                } else {
                    Logger.log("LenovoIdServerApi", "loginByQRCode ok");
                    imei = null;
                }

                return imei;

            } catch (ServerException e) {
                // A ServerException maps to USS-C0203, which later falls through to the generic
                // login error dialog.
                Logger.error("LenovoIdServerApi", "loginByQRCode",
                        e);
                imei = "USS-C0203";
            }
            return imei;
        }

        @Override
        protected void onPostExecute(String errorCode) {
            // Null means the server accepted the code.
            if (errorCode != null) {
                DialogCallback dialogCallback = null;
                // USS-C0202 shows the ticket error text, and USS-0233 (compared ignoring case)
                // shows the scan hint text. Every other code, including USS-C0201 and USS-C0203,
                // shows the generic login error.
                if ("USS-C0202".equals(errorCode)) {
                    DialogHelper.showDialog(
                            activity, null,
                            ResourceHelper.getIdentifier(activity, "string",
                                    "qr_tgt_error"), null,
                            ResourceHelper.getIdentifier(activity, "string",
                                    "lenovouser_btn_ok"), -1, false,
                            new TgtErrorDialogCallback(this),
                            false, true);
                } else if ("USS-0233"
                        .equalsIgnoreCase(errorCode)) {
                    dialogCallback = new ServerErrorDialogCallback(this);

                    DialogHelper.showDialog(
                            activity, null,
                            ResourceHelper.getIdentifier(
                                    activity, "string",
                                    "qr_scanner_hint_4"),
                            null,
                            ResourceHelper.getIdentifier(
                                    activity, "string",
                                    "lenovouser_btn_ok"), -1,
                            false, dialogCallback, false, true);

                } else {
                    dialogCallback = new LoginErrorDialogCallback(
                            this);

                    DialogHelper.showDialog(
                            activity, null,
                            ResourceHelper.getIdentifier(
                                    activity, "string",
                                    "lenovouser_login_error21"),
                            null, ResourceHelper.getIdentifier(activity,
                                    "string", "lenovouser_btn_ok"),
                            -1, false, dialogCallback, false,
                            true);
                }
            } else {
                // The confirm screen reads qrcode_value in onCreate, and its result returns to
                // CaptureActivity.onActivityResult under request 11.
                Intent intent = new Intent(activity,
                        WebLoginConfirmActivity.class);
                intent.putExtra("qrcode_value", qrCodeValue);
                activity.startActivityForResult(intent, 11);
            }
        }
}
