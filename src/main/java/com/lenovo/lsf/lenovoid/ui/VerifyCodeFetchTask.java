package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.net.ServerResponse;

/**
 * Fetches a new picture code from the server into the registration screen.
 */
class VerifyCodeFetchTask extends AsyncTask<Void, Void, Bitmap> {
    final RegistByEmailActivity activity;

    VerifyCodeFetchTask(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        ServerResponse response = activity.send("sdk/captcha");
        if (response == null || RequestSender.getResultCode(response) != 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        activity.verifyCodeTask = null;
        if (bitmap != null) {
            activity.verifyCodeImage.setImageBitmap(bitmap);
        }
    }
}
