/*
 * Shows the account email and starts a MailActivationTask for it as soon as the screen is created.
 * The OK label closes the screen through a MailActivationClickListener. The screen also closes
 * itself whenever it stops, and onDestroy cancels the task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIdConfig;
import com.lenovo.lsf.lenovoid.LenovoIdContext;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;

public class ActivationbyMailActivity extends BaseActivity {

    MailActivationTask mailTask;
    private String accountName;
    LenovoIdConfig config;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceHelper.getResourceId(this, "layout", "activity_ac_mail"));
        accountName = getIntent().getStringExtra("current_account");
        // The task starts before the views are bound, using the account name from the Intent,
        // which may be null.
        mailTask = new MailActivationTask(this,this);
        mailTask.execute(new String[]{accountName});

        final TextView name_mail = findViewById(ResourceHelper.getIdentifier(this, "id", "name_mail"));
        name_mail.setText(accountName);

        TextView ac_ok = findViewById(ResourceHelper.getIdentifier(this, "id", "ac_ok"));
        ac_ok.setOnClickListener(new MailActivationClickListener(this));
        config = LenovoIdContext.getInstance().config;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mailTask != null) {
            mailTask.cancel(true);
            mailTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop ends the screen whenever it leaves the foreground, e.g. when the user
        // switches apps.
        finish();
    }

    /**
     * Target of the OK listener; closes the screen.
     */
    void onOkClick(View view) {
        finish();
    }

}
