/*
 * Asks the user to approve or reject the web login for the code value passed in the qrcode_value
 * extra. Confirm starts ConfirmLoginTask and cancel starts CancelLoginTask, and both tasks read
 * qrCodeValue from this activity. Back finishes with no result. The tasks set result 12 or 13 and
 * finish this screen, which makes CaptureActivity close as well.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.RealmHelper;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;

public class WebLoginConfirmActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Set once in onCreate; the login tasks read it on their background threads.
     */
    String qrCodeValue;
    private Button confirmButton;
    private TextView cancelButton;
    private TextView backButton;

    /**
     * Time of the last accepted click. It starts at zero, so the first click always passes.
     */
    private long lastClickTime;

    @Override
    public void onClick(View view) {
        // Ignore clicks that follow the previous one within a second
        long curTime = System.currentTimeMillis();
        boolean limited = false;
        // Example: clicks at 5000 ms and 5600 ms are 600 ms apart, so the second is dropped and
        // lastClickTime stays 5000. A click at 6100 ms is then 1100 ms after and passes. Because
        // of Math.abs, clicks within a second are also dropped when the clock moves backwards.
        if (Math.abs(curTime - lastClickTime) < 1000L) {
            limited = true;
        } else {
            lastClickTime = curTime;
        }

        if (limited) {
            return;
        }

        int id = view.getId();
        // Each id is resolved by name on every click and compared with the clicked view's id; a
        // view matching none of the three does nothing.
        if (id == ResourceHelper.resolveIdentifier(this, "id",
                "btn_weblogin_confirm")) {
            String realmId = RealmHelper.getRealmId(this);
            new ConfirmLoginTask(this, realmId).execute();
        } else if (id == ResourceHelper.resolveIdentifier(this, "id",
                "tv_weblogin_cancel")) {
            String realmId = RealmHelper.getRealmId(this);
            new CancelLoginTask(this, realmId).execute();
        } else if (id == ResourceHelper.resolveIdentifier(this,
                "id", "iv_qrocde_back")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        qrCodeValue = getIntent().getStringExtra("qrcode_value");
        setContentView(ResourceHelper.getIdentifier(this, "layout",
                "activity_weblogin_confirm"));
        confirmButton = findViewById(ResourceHelper.resolveIdentifier(
                this, "id", "btn_weblogin_confirm"));
        cancelButton = findViewById(ResourceHelper.resolveIdentifier(
                this, "id", "tv_weblogin_cancel"));
        backButton = findViewById(ResourceHelper.resolveIdentifier(
                this, "id", "iv_qrocde_back"));
        // All three views get listeners here without null checks, so the layout must contain every
        // one of these ids.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
}
