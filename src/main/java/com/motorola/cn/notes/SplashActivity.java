/*
 * Shows a splash screen with two buttons. One opens EditActivity with a "splashTry" extra and
 * closes the splash; the other just closes it. The logo is hidden in multi-window mode, checked on
 * resume and again whenever the mode changes.
 */
package com.motorola.cn.notes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private ImageView logoView;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_try:
                Intent intent = new Intent();
                intent.putExtra("splashTry","splashTry");
                intent.setClass(this,EditActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.begin_try_view:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(R.color.floating_color);
        setContentView(R.layout.activity_splash);
        TextView beginTryView = findViewById(R.id.begin_try_view);
        beginTryView.setOnClickListener(this);
        TextView beginTry = findViewById(R.id.begin_try);
        beginTry.setOnClickListener(this);
        logoView = findViewById(R.id.logo_layout);
        showAgreementDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mode query exists from API 24; onMultiWindowModeChanged reports only later changes,
        // so the first state is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
    }

}
