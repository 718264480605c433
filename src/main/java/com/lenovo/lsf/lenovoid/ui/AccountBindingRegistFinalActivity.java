/*
 * Collects a password and its confirmation for registering and binding an account, then submits
 * them with a RegisterBindTask. onCreate first reads the signed-in account name and closes the
 * screen if there is none or the device counts as overseas. It then copies the launching Intent's
 * extras into package-visible fields next to the two EditTexts. onClick handles every tap (back,
 * submit and the two visibility toggles) after a one-second debounce. Submission runs a chain of
 * checks where the first failure shows one error and stops, so a task starts only when all of them
 * pass; onDestroy cancels it, and an OK result from a launched activity closes this screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.userauth.GenericUserAuth;
import com.lenovo.lsf.lenovoid.userauth.LsfUserAuth;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;

public class AccountBindingRegistFinalActivity extends BaseActivity implements View.OnClickListener {

    EditText passwordInput;
    Button bindButton;
    String currentAccount;
    String verifyCode;
    String rid;
    String thirdPartyName;
    String halfName;
    String password;
    String appKey;
    private String accountName;
    private String pwd;
    /**
     * Starts false to match the masked input set in onCreate; each tap on the password toggle
     * flips it.
     */
    private boolean passwordVisible = false;
    /**
     * Non-null once a submission has started; while it is set, further valid taps start nothing,
     * and onDestroy cancels and clears it.
     */
    RegisterBindTask bindTask;
    private ImageView passwordToggle;
    private ImageView confirmToggle;
    EditText confirmInput;
    private boolean confirmVisible;
    private TextView titleView, subtitleView;
    /**
     * Time of the last accepted click; clicks within 1000 ms of it are dropped.
     */
    private long lastClickTime;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The request code is not checked, so an OK result from any activity started here also
        // ends this one.
        if (resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {

        // Dropped clicks do not refresh the timestamp, so taps at 0, 600 and 1100 ms give
        // accepted, dropped, accepted; Math.abs makes a clock set backwards count by the size of
        // the jump.
        long currentTime = System.currentTimeMillis();
        long timeD = Math.abs(currentTime - lastClickTime);
        boolean isDoubleClick = false;

        if (timeD < 1000) {
            isDoubleClick = true;
        } else {
            lastClickTime = currentTime;
        }

        if (isDoubleClick || isFinishing()) {
            return;
        }

        // View IDs are looked up by resource name at runtime, so each branch compares against a
        // fresh lookup.
        int viewId = view.getId();
        if (viewId == ResourceHelper
                .getIdentifier(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (viewId == ResourceHelper
                .getIdentifier(this, "id", "bt_common_button")) {

            // The field keeps the text for use outside this method, while the checks below read it
            // too.
            password = passwordInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            String confirmPwd = confirmInput.getText().toString();
            // Both fields must match and be non-empty, so two empty fields fail here with the
            // mismatch toast.
            boolean isPwdEqual = pwd.equals(confirmPwd) && pwd != "" && pwd.length() != 0;
            if (!isPwdEqual) {
                ResourceHelper.showToast(this,
                        ResourceHelper.getResourceId(this, "string", "erro_password"));
                return;
            }

            // The network is checked before the format rules, so an offline user sees the network
            // error even for a password that would also fail a rule.
            if (!ResourceHelper.isNetworkAvailable(this)) {
                ResourceHelper.showNetworkError(this);
                return;
            }
               // Rejects leading or trailing whitespace, e.g. " abc123" or "abc123 ".
               if (ResourceHelper.matches(password,
                    "(^\\s+.*)|(.*\\s+$)")) {
                ResourceHelper.showErrorByName(this, "check_password_space_first_last");
                return;
            }
            // Rejects any character above 0xFF, such as CJK text, before the narrower whitelist
            // below is tried.
            if (ResourceHelper.matches(password, "^.*[^\\x00-\\xff].*$")) {
                ResourceHelper.showErrorByName(this, "check_password_special");
                return;
            }
            // Rejects any character other than letters, digits, whitespace and the listed
            // punctuation.
            if (ResourceHelper.matches(password,
                            "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-].*$")) {
                ResourceHelper.showErrorByName(this, "check_password_special");
                return;
            }
               // The backreference \1{2,} needs a character followed by at least two more copies,
               // so "aaa1Bcde" fails while "aa1Bcdef" passes this rule.
               if (ResourceHelper.matches(password,
                    "^.*(.)\\1{2,}.*$")) {
                ResourceHelper.showErrorByName(this, "check_password_repeat");
                return;
            } else if (!ResourceHelper.matches(
                    password,
                    "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]{8,20}$")) {
                // Reached when the text is not 8 to 20 allowed characters, or when it uses fewer
                // than three of the classes uppercase, lowercase, digits and symbols/whitespace;
                // the lookaheads rule out every pair, so "abcdefg1" fails and "Abcdefg1" passes.
                ResourceHelper.showErrorByName(
                        this,
                        "check_password_rules");
                return;
            }

            if (bindTask == null) {
                bindTask = new RegisterBindTask(this);
                bindTask.execute();
            }

        } else if (viewId == ResourceHelper
                .getIdentifier(this, "id", "iv_common_img")) {
            // Plain text shows while visible; the drawable names are the reverse of the state, so
            // visible text shows the "invisible" icon as the next action.
            if (!passwordVisible) {
                passwordInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwordInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordToggle.setBackgroundResource(ResourceHelper.getIdentifier(this,
                        "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                passwordToggle.setBackgroundResource(ResourceHelper.getIdentifier(this,
                        "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // text.
            passwordInput.setSelection(passwordInput.length());
        } else if (viewId == ResourceHelper
                .getIdentifier(this, "id", "iv_common_img_confirm")) {
            // Mirrors the password toggle for the confirmation field, with its own flag and icons.
            if (confirmVisible) {
                confirmInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                confirmToggle.setBackgroundResource(ResourceHelper.getResourceId(this,
                        "drawable", "password_visible_icon"));
                confirmVisible = false;
            } else {
                confirmInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                confirmToggle.setBackgroundResource(ResourceHelper.getResourceId(this,
                        "drawable", "password_invisible_icon"));
                confirmVisible = true;
            }
            confirmInput.setSelection(confirmInput.getText().length());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getResourceId(this, "layout", "common_layout"));
        // The dedicated user package reads the account through LsfUserAuth; every other host
        // package uses GenericUserAuth.
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            accountName = LsfUserAuth.getAccountName(this);
        } else {
            accountName = GenericUserAuth.getAccountName(this);
        }

        // Both early exits return before any view lookup, so nothing below runs for a closing
        // screen.
        if (accountName == null) {
            Logger.debug("AccountBindingRegistFinalActivity", "curAccountName == null");
            finish();
            return;
        } else if (NetworkUtil.isOversea(this)) {
            Logger.debug("AccountBindingRegistFinalActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Any of these extras may be null; only pwd is checked, and it prefills both inputs.
        currentAccount = getIntent()
                .getStringExtra("current_account");
        verifyCode = getIntent().getStringExtra("verifyCode");
        rid = getIntent().getStringExtra("rid");
        thirdPartyName = getIntent().getStringExtra(
                "thirdPartyName");
        halfName = getIntent().getStringExtra("halfName");
        pwd = getIntent().getStringExtra("pwd");
        appKey = getIntent().getStringExtra("appkey");

        titleView = (TextView) findViewById(ResourceHelper
                .getIdentifier(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(ResourceHelper
                .getIdentifier(this, "id", "tv_subtitle"));

        ImageView reg_back = findViewById(ResourceHelper
                .getIdentifier(this, "id", "iv_back"));
        reg_back.setOnClickListener(this);

        passwordInput = findViewById(ResourceHelper
                .getIdentifier(this, "id", "et_common_input"));
        bindButton = findViewById(ResourceHelper.getIdentifier(this, "id",
                "bt_common_button"));
        bindButton.setOnClickListener(this);
        passwordToggle = findViewById(ResourceHelper.getIdentifier(this, "id",
                "iv_common_img"));
        passwordToggle.setOnClickListener(this);
        passwordToggle.setVisibility(View.VISIBLE);

        passwordInput
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        // The 20-character cap matches the upper bound of the final password rule.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        titleView.setText(ResourceHelper.getResourceId(this, "string",
                "thirdbind_phone_email"));
        subtitleView.setText(ResourceHelper.getResourceId(this, "string",
                "findpwd_subtitle3"));
        passwordInput.setHint(ResourceHelper
                .getResourceId(this, "string", "login_psw"));
        bindButton.setText(ResourceHelper.getResourceId(this, "string",
                "thirdbind_bind_reg"));

        final ImageView lenovo_log = findViewById(ResourceHelper.getIdentifier(this, "id", "iv_lenovo_logo"));
        lenovo_log.setVisibility(View.VISIBLE);

        confirmInput = findViewById(ResourceHelper
                .getIdentifier(this, "id", "et_common_input_confirm"));
        confirmInput.setHint(ResourceHelper
                .getResourceId(this, "string", "sure_password"));
        confirmInput
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        confirmToggle = findViewById(ResourceHelper.getIdentifier(this, "id",
                "iv_common_img_confirm"));
        confirmToggle.setVisibility(View.VISIBLE);
        confirmToggle.setOnClickListener(this);
        RelativeLayout rl_confirm = findViewById(ResourceHelper.getIdentifier(this, "id",
                "rl_common_rl_confirm"));
        rl_confirm.setVisibility(View.VISIBLE);
        // A prefilled password enables the button with white text; without it the button keeps its
        // layout state.
        if (pwd != null) {
            passwordInput.setText(pwd);
            passwordInput.setSelection(pwd.length());
            confirmInput.setText(pwd);
            confirmInput.setSelection(pwd.length());
            bindButton.setEnabled(true);
            bindButton.setTextColor(Color
                    .parseColor("#ffffff"));
        }

        // The watchers are attached after the prefill above, so that setText does not trigger
        // them.
        passwordInput.addTextChangedListener(new RegistPasswordWatcher(this));
        confirmInput.addTextChangedListener(new RegistConfirmWatcher(this));

    }

    @Override
    protected void onDestroy() {
        // Interrupts the running task and drops the reference before the activity is torn down.
        if (bindTask != null) {
            bindTask.cancel(true);
            bindTask = null;
        }
        super.onDestroy();
    }

    /**
     * Package-visible so other classes holding this activity can show a string resource as a
     * toast.
     */
    void showToast(int resId) {
        ResourceHelper.showToast(this, resId);
    }

}
