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

/**
 * Sends the scanned value to "authen/1.2/loginByQRCode" off the main thread. On success it opens
 * WebLoginConfirmActivity for request 11.
 */
class LoginByQrTask extends AsyncTask<Void, Void, String> {
        final CaptureActivity activity;
        final String qrCodeValue;
        /**
         * Holds the realm id, which is the key of the stored TGT.
         */
        final String token;

        LoginByQrTask(CaptureActivity paramCaptureActivity,
                String paramString1, String paramString2) {
            activity = paramCaptureActivity;
            qrCodeValue = paramString1;
            token = paramString2;
        }

        // Returns null on success, otherwise an error code
        @Override
        protected String doInBackground(Void... paramArrayOfVoids) {
            CaptureActivity localCaptureActivity = activity;
            String str = qrCodeValue;
            String topDeviceId = token;
            String serverUrl = ResourceHelper.getServerUrl(localCaptureActivity);
            // These are headers and are passed apart from the form fields.
            HashMap localHashMap = new HashMap();
            localHashMap.put("Content-Type", "application/x-www-form-urlencoded");
            String imei = DeviceInfo
                    .getDeviceId(localCaptureActivity);
            // No device id means USS-C0201 is returned and no request is sent.
            if (imei == null) {
                imei = "USS-C0201";
                return imei;
            }

            String topDeviceIdTgt = DataStore.getInstance().getValue(
                    localCaptureActivity, "TgtData", topDeviceId);
            // No TGT under this realm id in "TgtData" means USS-C0202 is returned and no request
            // is sent.
            if (topDeviceIdTgt == null) {
                imei = "USS-C0202";
                return imei;
            }
            try {
                // The array alternates field name and value, so each name must stay directly
                // before its value.
                ServerResponse localServerResponse = RequestSender
                        .sendRequest(
                                localCaptureActivity,
                                HttpMethod.POST,
                                serverUrl,
                                "authen/1.2/loginByQRCode",
                                new String[] { "values", str,
                                        "lpsutgt", topDeviceIdTgt,
                                        "source",
                                        DeviceInfo.getSource(localCaptureActivity),
                                        "deviceidtype",
                                        DeviceInfo.getDeviceIdType(localCaptureActivity),
                                        "deviceid", imei }, localHashMap);
                // Only status 200 means success and returns null. Any other status returns the
                // server's error code.
                if (localServerResponse.statusCode != 200) {
                    imei = ResourceHelper.getErrorCode(localServerResponse);
                    Logger.log("LenovoIdServerApi", "loginByQRCode failed = " + imei);
                } else {
                    Logger.log("LenovoIdServerApi", "loginByQRCode ok");
                    imei = null;
                }

                return imei;

            } catch (ServerException localServerException) {
                Logger.error("LenovoIdServerApi", "loginByQRCode",
                        localServerException);
                // A ServerException becomes USS-C0203, which gets the generic login error dialog.
                imei = "USS-C0203";
            }
            return imei;
        }

        @Override
        protected void onPostExecute(String paramString) {
            // USS-C0202 is matched case-sensitively and USS-0233 ignoring case. Every other code,
            // including C0201 and C0203, falls to the generic dialog.
            if (paramString != null) {
                DialogCallback dialogCallback = null;
                if ("USS-C0202".equals(paramString)) {
                    DialogHelper.showDialog(
                            activity, null,
                            ResourceHelper.getIdentifier(activity, "string",
                                    "qr_tgt_error"), null,
                            ResourceHelper.getIdentifier(activity, "string",
                                    "lenovouser_btn_ok"), -1, false,
                            new TgtErrorDialogCallback(this),
                            false, true);
                } else if ("USS-0233"
                        .equalsIgnoreCase(paramString)) {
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
                Intent localIntent = new Intent(activity,
                        WebLoginConfirmActivity.class);
                localIntent.putExtra("qrcode_value", qrCodeValue);
                // Request code 11 must match the check in CaptureActivity.onActivityResult.
                activity.startActivityForResult(localIntent, 11);
            }
        }
}
