package com.lenovo.lsf.lenovoid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Asks the user to confirm a voice verification call; the owner sends the request.
 */
public class UiHelper {
    public interface Callback {
        void onResult(boolean ok);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public UiHelper(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void start(final Callback callback) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.getResourceId(activity, "string", "string_voice_code_title"))
                .setMessage(ResourceHelper.getResourceId(activity, "string", "string_voice_code_msg"))
                .setPositiveButton(ResourceHelper.getResourceId(activity, "string", "lenovouser_btn_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.onResult(true);
                            }
                        })
                .setNegativeButton(ResourceHelper.getResourceId(activity, "string", "lenovouser_btn_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.onResult(false);
                            }
                        })
                .create();
        dialog.show();
    }
}
