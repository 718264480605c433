/*
 * Activates a phone account with an SMS code. onCreate shows the number, starts a 60-second
 * ResendCountDownTimer with the resend button disabled, and sends the first code through
 * PhoneSendCodeTask. resetResendButton re-enables the button and clears sendTask so that another
 * send can start. The activate button checks that the code is exactly six digits and that the
 * network is up, then starts PhoneActivateTask with the account and code. onDestroy dismisses the
 * dialog and cancels the timer and both tasks, and onStop finishes the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIdConfig;
import com.lenovo.lsf.lenovoid.LenovoIdContext;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationbyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeInput;
    Button resendButton;
    PhoneSendCodeTask sendTask;
    PhoneActivateTask activateTask;
    ResendCountDownTimer resendTimer;
    private String accountName;
    private String code;
    Dialog progressDialog;
    LenovoIdConfig config;
    String resendText = null;

    // re-enables the resend button and allows a new send task
    void resetResendButton() {
        resendButton.setText(getString(ResourceHelper.getIdentifier(this, "string",
                "com_lenovo_lsf_string_send_again")));
        resendButton.setEnabled(true);
        sendTask = null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceHelper.getIdentifier(this, "id", "ac_resend_btn")) {
            //Counting down
            resendTimer.start();
            sendVerificationCode();
        } else if (viewId == ResourceHelper.getIdentifier(this, "id", "ac_cancel")) {
            finish();
        } else if (viewId == ResourceHelper.getIdentifier(this, "id", "ac_active")) {
            // Stays true only if every check passes; the first failing check shows its single
            // error message.
            boolean flg = true;
            code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                flg = false;
                ResourceHelper.showErrorByName(this, "login_smscode_hint");
            } else {
                // Exactly six digits are needed, so "12345" and "1234567" are both rejected.
                Pattern pattern = Pattern.compile("^\\d{6}$");
                Matcher matcher = pattern.matcher(code);
                boolean res = matcher.matches();
                if (!res) {
                    flg = false;
                    ResourceHelper.showErrorByName(this, "string_captcha_pattern_is_wrong2");
                } else {
                    if (!ResourceHelper.isNetworkAvailable(this)) {
                        ResourceHelper.showNetworkError(this);
                        flg = false;
                    }
                }
            }

            if(flg){
                code = codeInput.getText().toString();
                // While a task is set, further taps on activate start nothing.
                if (activateTask == null) {
                    activateTask = new PhoneActivateTask(this);
                    activateTask.execute(accountName, code);
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceHelper.getResourceId(this, "layout", "activity_ac_phone"));
        accountName = getIntent()
                .getStringExtra("current_account");
        resendText = getString(ResourceHelper.getIdentifier(this, "string",
                "com_lenovo_lsf_string_resend"));
        // Created here but not shown in this class; onDestroy dismisses and cancels it.
        progressDialog = new ProgressDialog(ActivationbyPhoneActivity.this);

        final TextView name_phone = findViewById(ResourceHelper.getIdentifier(this, "id", "ac_name_phone"));
        name_phone.setText(accountName);

        codeInput = findViewById(ResourceHelper.getIdentifier(this, "id", "ac_verify_code_etext"));

        resendButton = findViewById(ResourceHelper.getIdentifier(this, "id", "ac_resend_btn"));
        resendButton.setEnabled(false);
        resendButton.setOnClickListener(this);

        TextView ac_cancel = findViewById(ResourceHelper.getIdentifier(this, "id", "ac_cancel"));
        ac_cancel.setOnClickListener(this);

        TextView ac_active = findViewById(ResourceHelper.getIdentifier(this, "id", "ac_active"));
        ac_active.setOnClickListener(this);
        config = LenovoIdContext.getInstance().config;
        // Counts down 60 seconds before the resend button can be used.
        resendTimer = new ResendCountDownTimer(this, 60 * 1000L);
        resendTimer.start();
        sendVerificationCode();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog, timer and tasks before the superclass teardown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (activateTask != null) {
            activateTask.cancel(true);
            activateTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop ends the screen whenever it leaves the foreground, which also triggers
        // the cleanup in onDestroy.
        finish();
    }

    private void sendVerificationCode() {
        // Only one send task runs at a time, until resetResendButton clears the field.
        if (sendTask == null) {
            sendTask = new PhoneSendCodeTask(this,this);
            sendTask.execute(new String[]{accountName});
        }
    }
}
