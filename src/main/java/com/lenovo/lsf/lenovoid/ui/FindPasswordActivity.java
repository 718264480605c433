package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Sets a new password for the account in extra current_account with a code sent to it. Result 8
 * hands the account (UserName) and the new password (Password) back.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    String account;
    EditText codeInput;
    EditText passwordInput;
    FindPasswordTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "common_layout"));
        account = getIntent().getStringExtra("current_account");
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "tv_title"))).setText(account);
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "tv_subtitle")))
                .setText(ResourceHelper.getResourceId(this, "string", "findpwd_subtitle3"));
        codeInput = findViewById(ResourceHelper.getIdentifier(this, "id", "et_common_input"));
        codeInput.setHint(ResourceHelper.getResourceId(this, "string", "login_smscode_hint"));
        passwordInput = findViewById(ResourceHelper.getIdentifier(this, "id", "et_common_input_confirm"));
        passwordInput.setHint(ResourceHelper.getResourceId(this, "string", "login_psw"));
        findViewById(ResourceHelper.getIdentifier(this, "id", "rl_common_rl_confirm")).setVisibility(View.VISIBLE);
        TextView resend = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_resend"));
        resend.setVisibility(View.VISIBLE);
        resend.setText(ResourceHelper.getResourceId(this, "string", "common_msg_recode"));
        resend.setOnClickListener(this);
        Button button = findViewById(ResourceHelper.getIdentifier(this, "id", "bt_common_button"));
        button.setEnabled(true);
        button.setOnClickListener(this);
        findViewById(ResourceHelper.getIdentifier(this, "id", "iv_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceHelper.getIdentifier(this, "id", "iv_back")) {
            finish();
        } else if (!ResourceHelper.isNetworkAvailable(this)) {
            ResourceHelper.showNetworkError(this);
        } else if (task != null) {
            return;
        } else if (id == ResourceHelper.getIdentifier(this, "id", "tv_resend")) {
            task = new FindPasswordTask(this, false);
            task.execute(account, account.contains("@") ? "mail" : "sms");
        } else if (id == ResourceHelper.getIdentifier(this, "id", "bt_common_button")) {
            String password = passwordInput.getText().toString();
            if (!ResourceHelper.isValidPassword(password)) {
                ResourceHelper.showErrorByName(this, "check_password_rules");
                return;
            }
            task = new FindPasswordTask(this, true);
            task.execute(account, codeInput.getText().toString(), password);
        }
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    void passwordReset() {
        setResult(8, new Intent().putExtra("UserName", account).putExtra("Password", passwordInput.getText().toString()));
        finish();
    }
}
