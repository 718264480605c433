/*
 * Lets the user enter a new phone number or safe mail address for the signed-in account and starts
 * its verification. The account decides the mode: one containing '@' is asked for a phone number
 * and any other for a mail address, and onCreate sets the titles, hint and keyboard to match, with
 * toSet choosing set or modify wording. onClick validates the entry and starts one SendVerifyTask;
 * startBindTask loads the stored TgtData for the account and starts one BindPhoneTask. onDestroy
 * cancels whichever tasks still exist.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.utils.UiHelper;

public class SetSafemailOrBindPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Required: onCreate closes the screen when it is missing, and onClick relies on it being
     * non-null.
     */
    String currentAccount;
    /**
     * Mail domain list loaded from the "emails" array resource.
     */
    String[] emailDomains;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Time of the last accepted click, used to drop taps that come within one second of it.
     */
    private long lastClickTime;
    AutoCompleteTextView inputEdit;
    UiHelper uiHelper;
    Button confirmButton;
    ImageView clearIcon;
    /**
     * Trimmed entry captured when confirm is tapped.
     */
    String inputText;
    BindPhoneTask bindPhoneTask;
    SendVerifyTask sendVerifyTask;

    /**
     * TgtData stored for currentAccount, read just before the bind task starts.
     */
    String tgtData;
    /**
     * True selects the set_ titles, false the modify_ titles.
     */
    boolean toSet;
    String pendingName;
    String pendingAccount;
    String bindAccountName;

    /**
     * While bindPhoneTask is non-null, repeated calls do nothing; tgtData is loaded before execute
     * so it is already in place when the task begins.
     */
    void startBindTask() {
        if (this.bindPhoneTask == null) {
            this.tgtData = DataStore.getInstance().getValue(this, "TgtData", this.currentAccount);
            this.bindPhoneTask = new BindPhoneTask(this);
            this.bindPhoneTask.execute(new Void[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 returning result code 6 closes this screen; other results are
        // ignored.
        if (requestCode == 5 && resultCode == 6) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        boolean quickClick = false;
        long currentTime = System.currentTimeMillis();
        // Math.abs also treats a clock set backwards as a quick tap. For example, after a tap
        // accepted at 5000 ms, one at 5600 is dropped and one at 6100 is accepted; dropped taps do
        // not move lastClickTime.
        if (Math.abs(currentTime - this.lastClickTime) < 1000) {
            quickClick = true;
        } else {
            this.lastClickTime = currentTime;
        }
        // Taps are also ignored while the activity is finishing.
        if (!quickClick && !isFinishing()) {
            int id = v.getId();
            if (id == ResourceHelper.getIdentifier(this, "id", "iv_back")) {
                finish();
            } else if (id == ResourceHelper.getIdentifier(this, "id", "bt_common_button")) {
                this.inputText = this.inputEdit.getText().toString().trim();
                // The network check comes before validation, so an offline user sees the network
                // error even for bad input.
                if (!ResourceHelper.isNetworkAvailable(this)) {
                    ResourceHelper.showNetworkError(this);
                    return;
                }
                // an e-mail account gets a phone number bound, any other account a safe mail
                if (this.currentAccount.contains("@")) {
                    if (!ResourceHelper.isValidPhone(this.inputText)) {
                        ResourceHelper.showInvalidPhone(this);
                        return;
                    }
                } else if (!ResourceHelper.isValidEmail(this.inputText)) {
                    ResourceHelper.showInvalidEmail(this);
                    return;
                }
                // No second verification request starts while sendVerifyTask is still set.
                if (this.sendVerifyTask == null) {
                    this.sendVerifyTask = new SendVerifyTask(this);
                    this.sendVerifyTask.execute(new String[]{this.inputText});
                }
            } else if (id == ResourceHelper.getIdentifier(this, "id", "iv_common_img")) {
                // Emptying the field also notifies InputTextWatcher, as setText fires registered
                // text watchers.
                this.inputEdit.setText("");
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "common_layout"));
        this.currentAccount = getIntent().getStringExtra("current_account");
        getIntent().getBooleanExtra("isBindDeputyAccount", false);
        this.bindAccountName = getIntent().getStringExtra("bindAccountName");
        this.toSet = getIntent().getBooleanExtra("toSet", false);
        // The null-account check closes the screen before any view is looked up.
        if (this.currentAccount == null) {
            finish();
            return;
        }
        this.titleView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_title"));
        this.subtitleView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_subtitle"));
        ((ImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "iv_back"))).setOnClickListener(this);
        this.inputEdit = findViewById(ResourceHelper.getIdentifier(this, "id", "et_common_input"));
        this.confirmButton = findViewById(ResourceHelper.getIdentifier(this, "id", "bt_common_button"));
        this.confirmButton.setOnClickListener(this);
        this.confirmButton.setText(ResourceHelper.getResourceId(this, "string", "modify_verify_rightnow"));
        this.uiHelper = new UiHelper(this);
        this.clearIcon = findViewById(ResourceHelper.getIdentifier(this, "id", "iv_common_img"));
        this.clearIcon.setOnClickListener(this);
        this.clearIcon.setBackgroundResource(getDrawableId("clear_edittext"));
        this.emailDomains = getResources().getStringArray(ResourceHelper.getIdentifier(this, "array", "emails"));
        // This uses the same '@' test as onClick, so the prompt, hint and keyboard match what
        // onClick validates.
        if (this.currentAccount.contains("@")) {
            if (this.toSet) {
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "set_phone_title"));
                this.subtitleView.setText(ResourceHelper.getResourceId(this, "string", "set_phone_subtitle"));
            } else {
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "modify_phone_title"));
                this.subtitleView.setText(ResourceHelper.getResourceId(this, "string", "modify_phone_subtitle"));
            }
            this.inputEdit.setHint(ResourceHelper.getResourceId(this, "string", "modify_newphone_hint"));
            // Numbers for phone entry; plain text below for mail.
            this.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            if (this.toSet) {
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "set_mail_title"));
                this.subtitleView.setText(ResourceHelper.getResourceId(this, "string", "set_mail_subtitle"));
            } else {
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "modify_mail_title"));
                this.subtitleView.setText(ResourceHelper.getResourceId(this, "string", "modify_mail_subtitle"));
            }
            this.inputEdit.setHint(ResourceHelper.getResourceId(this, "string", "modify_newmail_hint"));
            this.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        this.inputEdit.addTextChangedListener(new InputTextWatcher(this));
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        // Each task is cancelled and dropped; any exception is swallowed so super.onDestroy always
        // runs.
        try {
            if (this.sendVerifyTask != null) {
                this.sendVerifyTask.cancel(true);
                this.sendVerifyTask = null;
            }
            if (this.bindPhoneTask != null) {
                this.bindPhoneTask.cancel(true);
                this.bindPhoneTask = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
