package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.LenovoIdConfig;
import com.lenovo.lsf.lenovoid.LenovoIdContext;
import com.lenovo.lsf.lenovoid.b;
import com.lenovo.lsf.lenovoid.c;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Base of the account screens. It sets no content; each screen sets its own layout.
 */
public class BaseActivity extends Activity {
    protected LenovoIdConfig loginConfig;
    protected LenovoIdConfig sdkConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginConfig = LenovoIdContext.getInstance().config;
        sdkConfig = loginConfig;
    }

    /** True while an account is signed in. */
    protected boolean isValidState() {
        return c.a(this) == b.ONLINE;
    }

    /** True while an account is signed in. */
    protected boolean canContinue() {
        return isValidState();
    }

    protected int getDrawableId(String name) {
        return ResourceHelper.getIdentifier(this, "drawable", name);
    }
}
