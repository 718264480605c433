package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.utils.CountryCodeUtil;
import com.lenovo.lsf.lenovoid.utils.UiHelper;

/** A confirmed voice call: the subtitle names the number and the code is sent. */
class ResendCallback implements UiHelper.Callback {
    final UpdateAccountNameActivityStepThird activity;

    ResendCallback(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok) {
            activity.subtitleView.setText(activity.getString(ResourceHelper.getResId(activity, "string",
                    "string_phone_voice_code")).replace("@", CountryCodeUtil.getCountryCode() + activity.newAccountName));
            activity.requestVerifyCode();
        }
    }
}
