package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * The link that switches between SMS and voice codes; the code is requested on the new channel.
 */
class VoiceCodeClickListener implements View.OnClickListener {
    final RealnameAuthSecondActivity realnameActivity;
    final UpdateAccountNameActivityStepThird renameActivity;

    VoiceCodeClickListener(RealnameAuthSecondActivity activity) {
        realnameActivity = activity;
        renameActivity = null;
    }

    VoiceCodeClickListener(UpdateAccountNameActivityStepThird activity) {
        realnameActivity = null;
        renameActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (realnameActivity != null) {
            realnameActivity.isSmsMode = !realnameActivity.isSmsMode;
            realnameActivity.voiceCodeView.setVisibility(View.GONE);
            if (realnameActivity.isSmsMode) {
                RealnameAuthSecondActivity.startResendTask(realnameActivity);
            } else {
                RealnameAuthSecondActivity.startVoiceRequest(realnameActivity);
            }
        } else {
            renameActivity.useSmsCode = !renameActivity.useSmsCode;
            renameActivity.voiceCodeView.setVisibility(View.GONE);
            if (renameActivity.useSmsCode) {
                renameActivity.requestVerifyCode();
            } else {
                UpdateAccountNameActivityStepThird.requestVoiceCode(renameActivity);
            }
        }
    }
}
