/*
 * Runs the first screen of email registration, where the user enters an email, agrees to the terms
 * where required and taps next. That tap checks agreement, then network, then email format, before
 * starting a RegisterSubmitTask. startSecondStep opens RegistByEmailSecondActivity with request
 * 1000, and onActivityResult passes that screen's st and ttl to this screen's caller and closes.
 * In onCreate, region and config decide whether agreement is implied or needs the checkbox. Each
 * background task is held in a field, started only while that field is null and cancelled in
 * onDestroy; static helpers reach navigation, the next button, the progress dialog and the account
 * check.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.utils.ColorClickableSpan;
import com.lenovo.lsf.lenovoid.utils.CustomToast;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utils.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.LenovoIdConfig;
import com.lenovo.lsf.lenovoid.utils.UiHelper;

public class RegistByEmailActivity extends BaseActivity
  implements View.OnClickListener
{
  private EditText passwordInput;
  String appPackageName;
  private LinearLayout provisionLayout;
  private CheckBox agreeCheckBox;
  private TextView provisionView;
  private RelativeLayout accountLayout;
  private LinearLayout passwordLayout;
  private RelativeLayout verifyCodeLayout;
  String[] emailSuffixes;
  AutoCompleteTextView accountInput;
  Button clearAccountButton;
  private EditText verifyCodeInput;
  ImageView verifyCodeImage;
  Button nextButton;
  private Button passwordToggleButton;
  private LenovoIdConfig config;
  VerifyCodeFetchTask verifyCodeTask;
  private TextView registerByPhoneView;
  RegisterSubmitTask registerTask;
  AccountCheckTask accountCheckTask;
  private TextView registerTermView;
  /**
   * Gates the next tap: onCreate sets it from region and privacyCheckRequired, and while it is
   * false a tap shows the privacy toast instead of registering.
   */
  boolean isAgreed = false;
  /**
   * Whether the password shows as plain text; it starts hidden.
   */
  private boolean isPasswordVisible = false;

  /**
   * Starts at 0, so the first click always passes the throttle.
   */
  private long lastClickTime = 0L;
  String accountNameText;
  String passwordText;
  /**
   * These intent extras, with appSign, are copied from the incoming intent and passed on unchanged
   * by startSecondStep.
   */
  String rid;
  String callPackageName;
  String createType;
  UiHelper voiceCodeDialog;
  String appSign;

  // Treats a click within one second of the previous one as a repeated click
  final boolean isClickTooFast()
  {
    long now = System.currentTimeMillis();
    // Comparing with Math.abs also throttles a click up to a second before the stored time; an
    // ignored click does not move the window.
    if (Math.abs(now - this.lastClickTime) < 1000L)
      return true;
    this.lastClickTime = now;
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result (RESULT_OK) from the second step, request 1000, is handled. Its
    // st and ttl are passed on to this screen's caller with ret=true, and this screen closes.
    if ((resultCode == RESULT_OK) && (requestCode == 1000) && (data != null))
    {
      String st = data.getStringExtra("st");
      String ttl = data.getStringExtra("ttl");
      Intent result = new Intent();
      result.putExtra("ret", true);
      result.putExtra("st", st);
      result.putExtra("ttl", ttl);
      setResult(RESULT_OK, result);
      finish();
    }
  }

  @Override
  public void onClick(View view)
  {
    if (isClickTooFast())
      return;
    int id = view.getId();
    if (id == ResourceHelper.getIdentifier(this, "id", "regist_email_clearAccountName"))
    {
      this.accountInput.setText("");
    }
    else if (id == ResourceHelper.getIdentifier(this, "id", "iv_regist_by_mail_visible_password"))
    {
      // HideReturnsTransformationMethod shows the characters; the flag flips only afterwards, so
      // this branch reads the old state.
      if (!this.isPasswordVisible)
        this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      else
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      this.isPasswordVisible = (true ^ this.isPasswordVisible);
      // The icon follows the new state: shown text gets the com_lenovo_lsf_password_invisible_icon
      // drawable, and hidden text gets the visible one.
      if (this.isPasswordVisible)
        this.passwordToggleButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
      else
        this.passwordToggleButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
      // Puts the cursor after the last character, e.g. position 8 for an 8-character password.
      this.passwordInput.setSelection(this.passwordInput.length());
    }
    else if (id == ResourceHelper.getIdentifier(this, "id", "localVerifyCode"))
    {
      // Further taps on the image code are ignored while a fetch task is held.
      if (this.verifyCodeTask == null)
      {
        this.verifyCodeTask = new VerifyCodeFetchTask(this);
        this.verifyCodeTask.execute(new Void[0]);
      }
    }
    else if (id == ResourceHelper.getIdentifier(this, "id", "commit_login"))
    {
      if (this.isAgreed)
      {
        // Network comes first, then the trimmed email format, each with its own error message; if
        // a register task is already held the tap does nothing.
        if (!ResourceHelper.isNetworkAvailable(this))
          ResourceHelper.showNetworkError(this);
        else if (!ResourceHelper.isValidEmail(this.accountInput.getText().toString().trim()))
          ResourceHelper.showInvalidEmail(this);
        else if (this.registerTask == null)
        {
          this.registerTask = new RegisterSubmitTask(this);
          this.registerTask.execute(new Void[0]);
        }
      }
      else
      {
        // Without agreement, a custom toast anchored to the agreement row shows the toast_provicy
        // message; if it reports showing, HideToastRunnable receives it on a new thread.
        int messageId = ResourceHelper.getResourceId(this, "string", "toast_provicy");
        CustomToast toast = new CustomToast(this, this.provisionLayout, ResourceHelper.getResourceId(this, "layout", "custom_toast_layout"), messageId);
        if (toast.isShowing())
          new Thread(new HideToastRunnable(this, toast)).start();
      }
    }
    else if (id == ResourceHelper.getIdentifier(this, "id", "register_by_phone"))
    {
      // Both the phone link and the title back image go through the base class back handling.
      super.onBackPressed();
    }
    else if (id == ResourceHelper.getIdentifier(this, "id", "base_title_imb"))
    {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceHelper.getResourceId(this, "layout", "activity_regist_by_email"));
    // The SDK config comes from the base class field sdkConfig and decides the phone link and
    // agreement checkbox below.
    this.config = this.sdkConfig;
    // Each extra is stored so startSecondStep can forward it under the same key.
    this.rid = getIntent().getStringExtra("rid");
    this.appPackageName = getIntent().getStringExtra("appPackageName");
    this.callPackageName = getIntent().getStringExtra("CallPackageName");
    this.createType = getIntent().getStringExtra("createType");
    this.appSign = getIntent().getStringExtra("appSign");
    this.accountInput = findViewById(ResourceHelper.getIdentifier(this, "id", "accountName"));
    this.passwordInput = findViewById(ResourceHelper.getIdentifier(this, "id", "accountPassword"));
    this.passwordInput.setTypeface(Typeface.SANS_SERIF);
    this.verifyCodeInput = findViewById(ResourceHelper.getIdentifier(this, "id", "verifyCode"));
    this.verifyCodeImage = findViewById(ResourceHelper.getIdentifier(this, "id", "localVerifyCode"));
    ((ImageView)findViewById(ResourceHelper.getIdentifier(this, "id", "base_title_imb"))).setOnClickListener(this);
    this.passwordToggleButton = findViewById(ResourceHelper.getIdentifier(this, "id", "iv_regist_by_mail_visible_password"));
    this.clearAccountButton = findViewById(ResourceHelper.getIdentifier(this, "id", "regist_email_clearAccountName"));
    this.registerTermView = findViewById(ResourceHelper.getIdentifier(this, "id", "register_term"));
    this.registerByPhoneView = findViewById(ResourceHelper.getIdentifier(this, "id", "register_by_phone"));
    this.accountLayout = findViewById(ResourceHelper.getIdentifier(this, "id", "ll_register_by_email_account"));
    this.passwordLayout = findViewById(ResourceHelper.getIdentifier(this, "id", "ll_register_by_email_password"));
    this.nextButton = findViewById(ResourceHelper.getIdentifier(this, "id", "commit_login"));
    RelativeLayout titleLayout = findViewById(ResourceHelper.getIdentifier(this, "id", "title_layout"));
    this.verifyCodeLayout = findViewById(ResourceHelper.getIdentifier(this, "id", "rl_verifyCode"));
    this.emailSuffixes = getResources().getStringArray(ResourceHelper.getIdentifier(this, "array", "emails"));
    // An oversea user with only email registration enabled gets no phone-registration link.
    // INVISIBLE keeps its layout space.
    if ((NetworkUtil.isOversea(this)) &&
      (!this.config.phoneRegisterEnabled) && (this.config.emailRegisterEnabled))
      this.registerByPhoneView.setVisibility(View.INVISIBLE);
    // The first step shows only the account field; the password and image-code rows stay hidden.
    this.passwordLayout.setVisibility(View.GONE);
    this.verifyCodeLayout.setVisibility(View.GONE);
    this.verifyCodeImage.setVisibility(View.GONE);
    // On this first screen the main button reads as a next-step button.
    this.nextButton.setText(ResourceHelper.getResourceId(this, "string", "string_next_step"));
    // LinkMovementMethod lets the clickable spans from buildAgreementText receive taps;
    // provisionView gets the same below.
    this.registerTermView.setMovementMethod(LinkMovementMethod.getInstance());
    // Each view gets its own SpannableString, since buildAgreementText builds a new one on every
    // call.
    this.registerTermView.setText(buildAgreementText());
    this.provisionLayout = findViewById(ResourceHelper.getIdentifier(this, "id", "ll_provicy"));
    this.agreeCheckBox = findViewById(ResourceHelper.getIdentifier(this, "id", "cb_provicy"));
    this.provisionView = findViewById(ResourceHelper.getIdentifier(this, "id", "text_provicy"));
    this.provisionView.setMovementMethod(LinkMovementMethod.getInstance());
    this.agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckedListener(this));
    this.provisionView.setText(buildAgreementText());
    // Oversea users count as agreed and see the term text, with the checkbox row invisible.
    // Mainland users see no term text; the checkbox row appears only when privacyCheckRequired,
    // and otherwise agreement is implied.
    if (NetworkUtil.isOversea(this))
    {
      this.isAgreed = true;
      this.registerTermView.setVisibility(View.VISIBLE);
      this.provisionLayout.setVisibility(View.INVISIBLE);
    }
    else
    {
      this.registerTermView.setVisibility(View.INVISIBLE);
      if (this.config.privacyCheckRequired)
      {
        this.isAgreed = false;
        this.provisionLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        this.isAgreed = true;
        this.provisionLayout.setVisibility(View.INVISIBLE);
      }
    }
    // Each input's focus changes go to a FocusHighlightListener that holds that input's own row
    // layout.
    bindFocusHighlight(this.accountInput, this.accountLayout);
    bindFocusHighlight(this.passwordInput, this.passwordLayout);
    bindFocusHighlight(this.verifyCodeInput, this.verifyCodeLayout);
    this.accountInput.addTextChangedListener(new AccountTextWatcher(this));
    this.clearAccountButton.setOnClickListener(this);
    this.passwordToggleButton.setOnClickListener(this);
    this.verifyCodeImage.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
    this.registerByPhoneView.setOnClickListener(this);
    this.voiceCodeDialog = new UiHelper(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // All three held tasks are cancelled with interruption allowed and their fields nulled.
    if (this.registerTask != null)
    {
      this.registerTask.cancel(true);
      this.registerTask = null;
    }
    if (this.verifyCodeTask != null)
    {
      this.verifyCodeTask.cancel(true);
      this.verifyCodeTask = null;
    }
    if (this.accountCheckTask != null)
    {
      this.accountCheckTask.cancel(true);
      this.accountCheckTask = null;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Builds prefix + agreement + conjunction + privacy and makes the agreement and privacy parts
   * clickable in the same link colour; the prefix string depends on region.
   */
  private SpannableString buildAgreementText()
  {
    AgreementClickListener agreementListener = new AgreementClickListener(this);
    PrivacyClickListener privacyListener = new PrivacyClickListener(this);
    String prefix;
    if (NetworkUtil.isOversea(this))
      prefix = getString(ResourceHelper.getResourceId(this, "string", "regist_read_access"));
    else
      prefix = getString(ResourceHelper.getResourceId(this, "string", "check_text_provicy"));
    String agreement = getString(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
    String conjunction = getString(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_and"));
    String privacy = getString(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
    SpannableString spannable = new SpannableString(prefix + agreement + conjunction + privacy);
    // Offsets come from the joined string lengths: with parts of 5, 4, 1 and 4 characters, the
    // agreement span covers 5 to 9 and the privacy span 10 to 14.
    int agreementStart = prefix.length();
    int agreementEnd = (prefix + agreement).length();
    int privacyStart = (prefix + agreement + conjunction).length();
    int privacyEnd = spannable.length();
    spannable.setSpan(new ColorClickableSpan(agreementListener, "#2196F3"), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new ColorClickableSpan(privacyListener, "#2196F3"), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }

  /**
   * Used for the three input rows in onCreate; the listener keeps parentLayout.
   */
  private void bindFocusHighlight(View inputView, ViewGroup parentLayout)
  {
    inputView.setOnFocusChangeListener(new FocusHighlightListener(this, parentLayout));
  }

  /**
   * Sends the trimmed email as current_account along with the stored caller extras; request code
   * 1000 is what onActivityResult matches before forwarding the result.
   */
  static void startSecondStep(RegistByEmailActivity activity)
  {
    Intent intent = new Intent(activity, RegistByEmailSecondActivity.class);
    intent.putExtra("current_account", activity.accountInput.getText().toString().trim());
    intent.putExtra("rid", activity.rid);
    intent.putExtra("CallPackageName", activity.callPackageName);
    intent.putExtra("appPackageName", activity.appPackageName);
    intent.putExtra("appSign", activity.appSign);
    intent.putExtra("createType", activity.createType);
    activity.startActivityForResult(intent, 1000);
  }

  /**
   * Enables next only when the given text and the account field are both non-empty. Enabled text
   * is opaque white; disabled text is black with alpha 0x42, about 26% opacity.
   */
  static void updateNextButton(RegistByEmailActivity activity, String text)
  {
    if (!"".equalsIgnoreCase(text) && !"".equals(activity.accountInput.getText().toString()))
    {
      activity.nextButton.setEnabled(true);
      activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
    }
    else
    {
      activity.nextButton.setEnabled(false);
      activity.nextButton.setTextColor(Color.parseColor("#42000000"));
    }
  }

  /**
   * The protocol string serves as both the extra's key and its value.
   */
  static void openProtocol(RegistByEmailActivity activity, View view, String protocol)
  {
    Intent intent = new Intent(activity, ServiceProtocolActivity.class);
    intent.putExtra(protocol, protocol);
    // An instance already on top is reused rather than stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivity(intent);
  }

  // State 0 shows the progress dialog with the named message, state 1 dismisses it
  static void toggleProgress(RegistByEmailActivity activity, int state, String messageName)
  {
    // Any state other than 0 or 1 leaves the dialog as it is.
    if (state != 0)
    {
      if (state == 1)
        ProgressDialogUtil.dismiss();
    }
    else
    {
      ProgressDialogUtil.show(activity, ResourceHelper.getResourceId(activity, "string", messageName));
    }
  }

  /**
   * The trimmed account text is the task's single argument; no new check starts while one is held.
   */
  static void startAccountCheck(RegistByEmailActivity activity)
  {
    if (activity.accountCheckTask == null)
    {
      activity.accountCheckTask = new AccountCheckTask(activity);
      activity.accountCheckTask.execute(new String[] { activity.accountInput.getText().toString().trim() });
    }
  }
}
