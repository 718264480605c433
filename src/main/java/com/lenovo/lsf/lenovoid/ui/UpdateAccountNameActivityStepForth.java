package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;

/**
 * Last step of changing the account name: shows the new name; the button closes it.
 */
public class UpdateAccountNameActivityStepForth extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResId(this, "layout", "common_layout"));
        ((TextView) findViewById(ResourceHelper.getViewId(this, "id", "tv_title")))
                .setText(ResourceHelper.getResId(this, "string", "modify_account_text"));
        ((TextView) findViewById(ResourceHelper.getViewId(this, "id", "tv_subtitle")))
                .setText(getIntent().getStringExtra("newAccountname"));
        findViewById(ResourceHelper.getViewId(this, "id", "rl_common_rl")).setVisibility(View.GONE);
        findViewById(ResourceHelper.getViewId(this, "id", "iv_back")).setOnClickListener(this);
        Button button = findViewById(ResourceHelper.getViewId(this, "id", "bt_common_button"));
        button.setText(ResourceHelper.getResId(this, "string", "lenovouser_btn_ok"));
        button.setEnabled(true);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
