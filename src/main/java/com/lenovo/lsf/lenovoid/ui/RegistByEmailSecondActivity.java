package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Second step of e-mail registration: the password for the account of the first step. A
 * registered account returns RESULT_OK with its service ticket (st) and its lifetime (ttl).
 */
public class RegistByEmailSecondActivity extends BaseActivity implements View.OnClickListener {
    EditText passwordInput;
    String account;
    RegisterAccountTask registerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "activity_regist_by_email"));
        account = getIntent().getStringExtra("current_account");
        EditText accountInput = findViewById(ResourceHelper.getIdentifier(this, "id", "accountName"));
        accountInput.setText(account);
        accountInput.setEnabled(false);
        passwordInput = findViewById(ResourceHelper.getIdentifier(this, "id", "accountPassword"));
        findViewById(ResourceHelper.getIdentifier(this, "id", "rl_verifyCode")).setVisibility(View.GONE);
        findViewById(ResourceHelper.getIdentifier(this, "id", "ll_provicy")).setVisibility(View.GONE);
        findViewById(ResourceHelper.getIdentifier(this, "id", "register_by_phone")).setVisibility(View.GONE);
        findViewById(ResourceHelper.getIdentifier(this, "id", "base_title_imb")).setOnClickListener(this);
        View commit = findViewById(ResourceHelper.getIdentifier(this, "id", "commit_login"));
        commit.setEnabled(true);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getIdentifier(this, "id", "base_title_imb")) {
            finish();
        } else if (!ResourceHelper.isNetworkAvailable(this)) {
            ResourceHelper.showNetworkError(this);
        } else if (!ResourceHelper.isValidPassword(passwordInput.getText().toString())) {
            ResourceHelper.showErrorByName(this, "check_password_rules");
        } else if (registerTask == null) {
            registerTask = new RegisterAccountTask(this);
            registerTask.execute(passwordInput.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        super.onDestroy();
    }

    void registered(String st, String ttl) {
        setResult(RESULT_OK, new Intent().putExtra("st", st).putExtra("ttl", ttl));
        finish();
    }
}
