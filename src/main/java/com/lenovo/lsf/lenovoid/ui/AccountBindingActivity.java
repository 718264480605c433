/*
 * Collects an account name and password on one screen, checks them against the login mode in
 * loginConfig, and hands the account to a BindAccountTask running in the background. onCreate only
 * reads intent extras into fields, while onResume looks up every view by resource name through
 * ResourceHelper and registers this activity as their click listener, so onClick depends on
 * onResume having run. A second path comes back from FindPasswordActivity through onActivityResult
 * and calls startBinding, which shows a progress dialog and starts a BindingToastThread. The
 * worker thread and bindTask are the two pieces of shared background state; onDestroy interrupts
 * or cancels both and clears the references.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utils.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;

public class AccountBindingActivity extends BaseActivity implements View.OnClickListener {
    String accessToken;
    AutoCompleteTextView accountInput;
    String account;
    String name;
    String halfName;
    EditText passwordInput;
    String password;
    String appPackageName;
    String appSign;
    String appKey;
    String[] emails;
    /**
     * Starts at 0, so the first click always passes the one-second debounce in onClick, since the
     * current time is far above 1000 ms.
     */
    private long lastClickTime;
    /**
     * Overwritten in onCreate by the "rid" extra, which is null when the intent does not carry it.
     */
    String rid = null;
    private ImageView titleBack;
    private TextView titleText;
    String thirdPartyName;
    volatile boolean loading = false;
    Button okButton;
    Button clearAccountButton;
    /**
     * Non-null while a bind task is held; onClick only starts a new task when this is null.
     */
    BindAccountTask bindTask;
    /**
     * False at start, so the first toggle tap takes the branch that reveals the password.
     */
    private boolean passwordVisible = false;
    private Button passwordToggle;
    private RelativeLayout accountRow;
    private RelativeLayout passwordRow;
    private TextView forgetPasswordText;
    /**
     * Holds the most recent BindingToastThread; startBinding and onDestroy interrupt it before
     * dropping the reference.
     */
    private Thread worker = null;
    private TextView subtitleText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the forget-password launch in onClick. On result 8 the returned
        // UserName and Password extras replace the fields, and binding starts at once without
        // onClick's checks or a BindAccountTask.
        if (requestCode == 7 && resultCode == 8) {
            this.account = data.getStringExtra("UserName");
            this.password = data.getStringExtra("Password");
            startBinding();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Worked example: clicks at 10,000 and 10,600 ms give a delta of 600, so the second is
        // dropped and lastClickTime stays 10,000; a click at 11,100 gives 1,100 and is accepted.
        long delta = Math.abs(currentTime - this.lastClickTime);
        // Ignore clicks within one second of the last accepted click
        boolean shouldDebounce = (delta < 1000);
        if (shouldDebounce) {
            return;
        }
        this.lastClickTime = currentTime;
        int id = v.getId();
        // View ids are resolved by name on each click, since the layout comes from ResourceHelper
        // rather than generated constants.
        int okButtonId = ResourceHelper.getIdentifier(this, "id", "account_binding_ok");
        if (id == okButtonId) {
            String accountText = this.accountInput.getText().toString();
            // The account is trimmed before it is stored and checked, but the password is kept
            // exactly as typed, so leading or trailing spaces in it count.
            this.account = accountText.trim();
            this.password = this.passwordInput.getText().toString();
            int accountLength = accountText.trim().length();
            if (accountLength == 0) {
                int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_login_error5");
                ResourceHelper.showToast(this, resolvedId);
                return;
            }
            int passwordLength = this.password.length();
            if (passwordLength == 0) {
                int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_login_error4");
                ResourceHelper.showToast(this, resolvedId);
                return;
            }
            // The account checks run in order and the first failure shows its toast and returns:
            // the mode check, then any "@" form must be a valid email, then the account must be a
            // phone number or contain "@".
            boolean usePhoneOnly = !this.loginConfig.emailLogin && this.loginConfig.phoneLogin;
            if (usePhoneOnly) {
                boolean phoneValid = ResourceHelper.isValidPhone(this.account);
                if (!phoneValid) {
                    int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_login_error7");
                    ResourceHelper.showToast(this, resolvedId);
                    return;
                }
            } else {
                // In email mode, set by loginConfig alone or by NetworkUtil.useEmailAccount, the
                // account must pass isValidEmail; in mixed mode this step is skipped.
                boolean useEmailOnly = this.loginConfig.emailLogin && !this.loginConfig.phoneLogin;
                if ((useEmailOnly || NetworkUtil.useEmailAccount(this))
                        && !ResourceHelper.isValidEmail(this.account)) {
                    int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_login_error7");
                    ResourceHelper.showToast(this, resolvedId);
                    return;
                }
            }
            // Whatever the mode, an account holding "@" must be a valid email, so "a@b" is
            // rejected here even in mixed mode.
            if (this.account.contains("@")) {
                boolean emailValid = ResourceHelper.isValidEmail(this.account);
                if (!emailValid) {
                    int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_login_error7");
                    ResourceHelper.showToast(this, resolvedId);
                    return;
                }
            }
            boolean isPhone = ResourceHelper.isValidPhone(this.account);
            boolean containsAt = this.account.contains("@");
            // Example: "alice" in mixed mode is neither a valid phone number nor contains "@", so
            // it fails here with the same error7 message.
            if (!isPhone & !containsAt) {
                int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_login_error7");
                ResourceHelper.showToast(this, resolvedId);
                return;
            }
            // The password rule lives in ResourceHelper.isValidPassword; a failure shows the
            // register_error3 text, not a login error.
            boolean validPassword = ResourceHelper.isValidPassword(this.password);
            if (!validPassword) {
                int resolvedId = ResourceHelper.getResourceId(this, "string", "lenovouser_register_error3");
                ResourceHelper.showToast(this, resolvedId);
                return;
            }
            // A task is only created when none is held, so repeated OK taps cannot start a second
            // bind while one runs. The task clears the field when it ends, onDestroy when cancelled.
            if (bindTask == null) {
                bindTask = new BindAccountTask(this);
                String accountParam = this.account;
                // The task gets the activity through its constructor and only the trimmed account
                // as its execute argument.
                bindTask.execute(accountParam);
            }
        } else {
            int forgetPasswordViewId = ResourceHelper.getIdentifier(this, "id", "binding_text_forgetpwd");
            if (id == forgetPasswordViewId) {
                Intent intent = new Intent(this, FindPasswordActivity.class);
                // The raw field text, untrimmed, goes as the hint so the recovery screen can
                // prefill it; isBinding marks the launch as coming from this screen.
                String accountHint = this.accountInput.getText().toString();
                intent.putExtra("current_account", accountHint);
                intent.putExtra("isBinding", true);
                // Code 7 must match the check in onActivityResult, or the returned credentials
                // would be ignored.
                startActivityForResult(intent, 7);
            } else {
                int backViewId = ResourceHelper.getIdentifier(this, "id", "accountbinding_title_back");
                if (id == backViewId) {
                    // The keyboard is hidden through the focused view's window token; any
                    // exception is swallowed so leaving the screen never depends on it.
                    try {
                        View focused = getCurrentFocus();
                        if (focused != null) {
                            IBinder token = focused.getWindowToken();
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception ignored) {
                    }
                    // Calls the superclass back handling directly, the same path the onBackPressed
                    // override takes.
                    super.onBackPressed();
                } else {
                    int passwordToggleId = ResourceHelper.getIdentifier(this, "id", "b_account_bindingshowPW");
                    if (id == passwordToggleId) {
                        if (this.passwordVisible) {
                            // A password field masks the text.
                            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            // setInputType can change the font for password variations, so the
                            // account field's typeface is copied back to keep both fields alike.
                            this.passwordInput.setTypeface(this.accountInput.getTypeface());
                            int visibleIcon = ResourceHelper.getResourceId(this, "drawable", "password_visible_icon");
                            this.passwordToggle.setBackgroundResource(visibleIcon);
                            this.passwordVisible = false;
                        } else {
                            // A visible password shows the text.
                            this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            this.passwordInput.setTypeface(this.accountInput.getTypeface());
                            int invisibleIcon = ResourceHelper.getResourceId(this, "drawable", "password_invisible_icon");
                            this.passwordToggle.setBackgroundResource(invisibleIcon);
                            this.passwordVisible = true;
                        }
                        // Moving the cursor to the end keeps typing after the text once
                        // setInputType has reset the field's selection.
                        Editable password = this.passwordInput.getText();
                        int length = password.length();
                        this.passwordInput.setSelection(length);
                    } else {
                        int clearAccountId = ResourceHelper.getIdentifier(this, "id", "b_account_bindingclearAccountName");
                        if (id == clearAccountId) {
                            // Only the account text is cleared; the stored account field is
                            // refreshed on the next OK tap.
                            this.accountInput.setText("");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResourceHelper.getResourceId(this, "layout", "account_binding");
        // Only the layout is set here; the views are looked up later in onResume.
        setContentView(layoutId);
        Intent intent = getIntent();
        this.accessToken = intent.getStringExtra("accesstoken");
        // The "email" extra goes into account, the same field onClick later fills from the input,
        // so a later OK tap replaces it.
        this.account = intent.getStringExtra("email");
        this.name = intent.getStringExtra("name");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.appKey = intent.getStringExtra("appkey");
        this.rid = intent.getStringExtra("rid");
        this.thirdPartyName = intent.getStringExtra("thirdPartyName");
        this.halfName = intent.getStringExtra("halfName");
    }

    @Override
    protected void onDestroy() {
        Thread thread = this.worker;
        if (thread != null) {
            try {
                // Interrupting only signals the thread; the reference is dropped either way so a
                // later startBinding will not touch it.
                thread.interrupt();
            } catch (Exception ignored) {
            }
            this.worker = null;
        }
        AsyncTask task = this.bindTask;
        if (task != null) {
            // Cancelling with true allows the running task to be interrupted, and clearing the
            // field matches the null check onClick uses before starting a task.
            task.cancel(true);
            this.bindTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int titleTextId = ResourceHelper.getIdentifier(this, "id", "accountbinding_title_text");
        this.titleText = findViewById(titleTextId);
        int titleBackId = ResourceHelper.getIdentifier(this, "id", "accountbinding_title_back");
        this.titleBack = findViewById(titleBackId);
        // Title text clicks reach onClick, but no branch matches its id, so they only reset the
        // debounce time.
        this.titleText.setOnClickListener(this);
        this.titleBack.setOnClickListener(this);
        int accountBindingTitleId = ResourceHelper.getIdentifier(this, "id", "accountbinding_title_layout");
        LinearLayout titleLayout = findViewById(accountBindingTitleId);
        int scrollId = ResourceHelper.getIdentifier(this, "id", "account_bingding_scrollview");
        ScrollView scrollView = findViewById(scrollId);
        int inputLayoutId = ResourceHelper.getIdentifier(this, "id", "account_binging_input_layout");
        LinearLayout inputLayout = findViewById(inputLayoutId);
        int forgetPwdId = ResourceHelper.getIdentifier(this, "id", "binding_text_forgetpwd");
        this.forgetPasswordText = findViewById(forgetPwdId);
        int subtitleId = ResourceHelper.getIdentifier(this, "id", "tv_subtitle");
        this.subtitleText = findViewById(subtitleId);
        this.forgetPasswordText.setOnClickListener(this);
        int accountInputId = ResourceHelper.getIdentifier(this, "id", "account_binging_edit_account");
        this.accountInput = findViewById(accountInputId);
        int passwordInputId = ResourceHelper.getIdentifier(this, "id", "account_binging_edit_password");
        this.passwordInput = findViewById(passwordInputId);
        // The password field starts in sans-serif; the toggle in onClick later copies the account
        // field's typeface onto it.
        this.passwordInput.setTypeface(Typeface.SANS_SERIF);
        int passwordToggleId = ResourceHelper.getIdentifier(this, "id", "b_account_bindingshowPW");
        this.passwordToggle = findViewById(passwordToggleId);
        this.passwordToggle.setOnClickListener(this);
        int clearAccountId = ResourceHelper.getIdentifier(this, "id", "b_account_bindingclearAccountName");
        this.clearAccountButton = findViewById(clearAccountId);
        this.clearAccountButton.setOnClickListener(this);
        int accountRowId = ResourceHelper.getIdentifier(this, "id", "re_binding_accountname");
        this.accountRow = findViewById(accountRowId);
        int passwordRowId = ResourceHelper.getIdentifier(this, "id", "re_binding_password");
        this.passwordRow = findViewById(passwordRowId);
        int accountIconId = ResourceHelper.getIdentifier(this, "id", "account_binging_account");
        ImageView accountIcon = findViewById(accountIconId);
        int passwordIconId = ResourceHelper.getIdentifier(this, "id", "account_binging_password");
        ImageView passwordIcon = findViewById(passwordIconId);
        int okId = ResourceHelper.getIdentifier(this, "id", "account_binding_ok");
        this.okButton = findViewById(okId);
        this.okButton.setOnClickListener(this);
        Resources res = getResources();
        int emailsArrayId = ResourceHelper.getIdentifier(this, "array", "emails");
        this.emails = res.getStringArray(emailsArrayId);
        // Phone-only mode uses a numeric keyboard. Email mode uses plain text. Mixed mode keeps the
        // layout defaults.
        boolean usePhoneOnly = !this.loginConfig.emailLogin && this.loginConfig.phoneLogin;
        if (usePhoneOnly) {
            int phoneHintId = ResourceHelper.getResourceId(this, "string", "login_common_et_hint_phone");
            this.accountInput.setHint(phoneHintId);
            this.accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            boolean useEmailOnly = this.loginConfig.emailLogin && !this.loginConfig.phoneLogin;
            if (useEmailOnly || NetworkUtil.useEmailAccount(this)) {
                int emailHintId = ResourceHelper.getResourceId(this, "string", "login_common_et_hint_email");
                this.accountInput.setHint(emailHintId);
                this.accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
        boolean emailAccount = NetworkUtil.useEmailAccount(this);
        // The subtitle is replaced with the binding description only in email account mode;
        // otherwise the layout text stays.
        if (emailAccount) {
            int descriptionId = ResourceHelper.getResourceId(this, "string", "account_binding_input_description");
            this.subtitleText.setText(descriptionId);
        }
        NetworkUtil.useEmailAccount(this);
        // Each focus listener gets the row around its field, so focus changes act on that row
        // rather than on the input itself.
        this.accountInput.setOnFocusChangeListener(new FocusHighlightListener(this, this.accountRow));
        this.passwordInput.setOnFocusChangeListener(new FocusHighlightListener(this, this.passwordRow));
        // Both watchers get the activity, so they can reach its views and fields as the user
        // types.
        AccountInputWatcher accountWatcher = new AccountInputWatcher(this);
        this.accountInput.addTextChangedListener(accountWatcher);
        PasswordInputWatcher passwordWatcher = new PasswordInputWatcher(this);
        this.passwordInput.addTextChangedListener(passwordWatcher);
    }

    /**
     * Shows the progress dialog, then hands a reusable long toast (LENGTH_LONG) to a
     * fresh BindingToastThread. Any earlier worker is interrupted first, so at most one is
     * referenced.
     */
    final void startBinding() {
        int progressTextId = ResourceHelper.getResourceId(this, "string", "account_binding_progress_description");
        ProgressDialogUtil.show(this, progressTextId);
        // The toast is made here with empty text on the calling thread and handed to the worker,
        // which can then reuse it.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        Thread previous = this.worker;
        if (previous != null) {
            try {
                previous.interrupt();
            } catch (Exception ignored) {
            }
            this.worker = null;
        }
        // The new thread receives the activity and the toast; keeping it in worker lets onDestroy
        // interrupt it.
        this.worker = new BindingToastThread(this, toast);
        this.worker.start();
    }

    /**
     * Static wrapper so code that holds only an activity reference can start binding.
     */
    static void requestBinding(AccountBindingActivity activity, boolean unused) {
        activity.startBinding();
    }

    /**
     * Shows a toast for a string resource id, the same way onClick reports its validation errors.
     */
    static void showMessage(AccountBindingActivity activity, int messageId) {
        ResourceHelper.showToast(activity, messageId);
    }
}
