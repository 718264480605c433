/*
 * Runs the second step of real-name verification: a code-entry screen for the number passed in the
 * "authName" extra. It closes early when there is no account name or the device is oversea.
 * Otherwise it starts a 60-second resend countdown. A resend tap goes to ResendCodeTask in SMS
 * mode or restarts the voice-code helper otherwise. When the countdown ends, mainland (+86) users
 * get a clickable link to switch between SMS and voice codes. The verify, resend and submit tasks
 * are held in fields. Each starter launches a task only while its field is null, and onDestroy
 * cancels the tasks, clears their fields and stops the timer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;
import com.lenovo.lsf.lenovoid.userauth.GenericUserAuth;
import com.lenovo.lsf.lenovoid.userauth.LsfUserAuth;
import com.lenovo.lsf.lenovoid.utils.ColorClickableSpan;
import com.lenovo.lsf.lenovoid.utils.CountdownListener;
import com.lenovo.lsf.lenovoid.utils.CountryCodeUtil;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utils.ResendCountDownTimer;
import com.lenovo.lsf.lenovoid.utils.UiHelper;

public class RealnameAuthSecondActivity extends BaseActivity implements View.OnClickListener, CountdownListener
{
  private TextView titleView;
  TextView subtitleView;
  /**
   * Decides what a resend tap does: true runs ResendCodeTask, false restarts the voice-code
   * helper. onCountdownFinish also uses it to pick its link text and resend label.
   */
  boolean isSmsMode = true;
  String authName;
  String authSign;
  String authCode;
  ResendCountDownTimer countDownTimer;
  EditText codeInput;
  private TextView resendView;
  TextView voiceCodeView;
  String currentAccountName;
  /**
   * Each task field is non-null while that task is held; the starters launch only when it is null,
   * and onDestroy cancels it and clears it.
   */
  VerifyAuthTask verifyTask;
  ResendCodeTask resendTask;
  SubmitAuthTask submitTask;
  UiHelper voiceCodeDialog;
  /**
   * Starts at 0, so the first click always passes the one-second check.
   */
  private long lastClickTime;
  private VerificationView verificationView;

  // Treats a click within one second of the previous one as a repeated click
  final boolean isClickTooFast()
  {
    long now = System.currentTimeMillis();
    // Math.abs also blocks a click up to a second before the stored time if the clock moved back.
    // An ignored click leaves lastClickTime alone: a click at 5000 ms stores 5000, one at 5600 is
    // ignored, and one at 6100 passes since 1100 is not under 1000.
    if (Math.abs(now - this.lastClickTime) < 1000L)
      return true;
    this.lastClickTime = now;
    return false;
  }

  @Override
  public void onClick(View view)
  {
    // Clicks are dropped while the activity is finishing, so no task or dialog starts on a closing
    // screen.
    if (isClickTooFast() || isFinishing())
      return;
    int id = view.getId();
    if (id == ResourceHelper.getIdentifier(this, "id", "iv_back"))
    {
      onBackPressed();
      return;
    }
    if (id == ResourceHelper.getIdentifier(this, "id", "tv_resend"))
    {
      // The network check comes first, so neither mode sends a request offline.
      if (!ResourceHelper.isNetworkAvailable(this))
      {
        ResourceHelper.showNetworkError(this);
        return;
      }
      if (this.isSmsMode)
      {
        // A second tap while a resend task is still held does nothing.
        if (this.resendTask == null)
        {
          this.resendTask = new ResendCodeTask(this);
          this.resendTask.execute(new String[0]);
        }
      }
      else
      {
        // The helper is reset before each start and then reports through a new AuthCallback for
        // this activity.
        this.voiceCodeDialog.reset();
        this.voiceCodeDialog.start(new AuthCallback(this));
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceHelper.getResourceId(this, "layout", "common_layout"));
    // The account name comes from LsfUserAuth only inside the com.lenovo.lsf.user package,
    // otherwise from GenericUserAuth; with no account the screen closes before any view is looked
    // up.
    if ("com.lenovo.lsf.user".equals(getPackageName()))
      this.currentAccountName = LsfUserAuth.getAccountName(this);
    else
      this.currentAccountName = GenericUserAuth.getAccountName(this);
    if (this.currentAccountName == null)
    {
      Logger.log("RealnameAuthSecondActivity", "curAccountName == null");
      finish();
      return;
    }
    // Oversea devices get a short toast and the screen closes.
    if (NetworkUtil.isOversea(this))
    {
      Logger.log("RealnameAuthSecondActivity", "oversea ");
      Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    this.authName = getIntent().getStringExtra("authName");
    if (this.authName == null)
      finish();
    this.titleView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_title"));
    this.subtitleView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_subtitle"));
    ((ImageView)findViewById(ResourceHelper.getIdentifier(this, "id", "iv_back"))).setOnClickListener(this);
    this.resendView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_resend"));
    this.resendView.setOnClickListener(this);
    this.voiceCodeView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_voice_code"));
    this.codeInput = findViewById(ResourceHelper.getIdentifier(this, "id", "et_common_input"));
    ((Button)findViewById(ResourceHelper.getIdentifier(this, "id", "bt_common_button"))).setVisibility(View.GONE);
    this.titleView.setText(ResourceHelper.getResourceId(this, "string", "verifycode_common"));
    if (!TextUtils.isEmpty(this.authName))
      this.subtitleView.setText(getString(ResourceHelper.getResourceId(this, "string", "string_phone_sms_code")).replace("@", CountryCodeUtil.getCountryCode() + this.authName));
    this.codeInput.setHint(ResourceHelper.getResourceId(this, "string", "login_smscode_hint"));
    // Numeric input, and the length filter caps entry at 6 characters.
    this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.resendView.setVisibility(View.VISIBLE);
    this.voiceCodeDialog = new UiHelper(this);
    // Sixty seconds in one-second ticks, drawn on resendView; this activity is registered below as
    // its listener for onCountdownFinish.
    this.countDownTimer = new ResendCountDownTimer(this.resendView, 60000L, 1000L, false, this);
    this.countDownTimer.setCountdownListener(this);
    this.countDownTimer.start();
    this.codeInput.addTextChangedListener(new CodeInputWatcher(this));
    ((RelativeLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "rl_common_rl"))).setVisibility(View.GONE);
    this.verificationView = findViewById(ResourceHelper.getIdentifier(this, "id", "verify_code"));
    this.verificationView.setVisibility(View.VISIBLE);
    this.verificationView.setOnListener(new VerificationInputListener(this));
  }

  @Override
  protected void onDestroy()
  {
    // Each held task is cancelled with mayInterruptIfRunning true and its field nulled, and the
    // timer is cancelled too.
    super.onDestroy();
    if (this.voiceCodeDialog != null)
      this.voiceCodeDialog = null;
    if (this.countDownTimer != null)
    {
      this.countDownTimer.cancel();
      this.countDownTimer = null;
    }
    if (this.verifyTask != null)
    {
      this.verifyTask.cancel(true);
      this.verifyTask = null;
    }
    if (this.resendTask != null)
    {
      this.resendTask.cancel(true);
      this.resendTask = null;
    }
    if (this.submitTask != null)
    {
      this.submitTask.cancel(true);
      this.submitTask = null;
    }
  }

  @Override
  public void onCountdownFinish(boolean finished)
  {
    // Offer switching between SMS and voice codes only for mainland numbers
    if ((!NetworkUtil.isOversea(this)) && (CountryCodeUtil.getCountryCode().equals("+86")))
    {
      this.voiceCodeView.setVisibility(View.VISIBLE);
      // LinkMovementMethod is what lets the ClickableSpan set below receive taps.
      this.voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
      TextView textView = this.voiceCodeView;
      VoiceCodeClickListener clickListener = new VoiceCodeClickListener(this);
      String prefixText;
      String linkText;
      if (this.isSmsMode)
      {
        prefixText = getString(ResourceHelper.getResourceId(this, "string", "no_getverifycode"));
        linkText = getString(ResourceHelper.getResourceId(this, "string", "common_msg_voicecode"));
      }
      else
      {
        prefixText = getString(ResourceHelper.getResourceId(this, "string", "no_getvoicecode"));
        linkText = getString(ResourceHelper.getResourceId(this, "string", "common_msg_smscode"));
      }
      // Only the link text is clickable. With a 10-char prefix and a 4-char link the span covers
      // offsets 10 to 14.
      SpannableString spannable = new SpannableString(prefixText + linkText);
      int linkStart = prefixText.length();
      int linkEnd = spannable.length();
      spannable.setSpan(new ColorClickableSpan(clickListener, "#2196F3"), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView.setText(spannable);
    }
    // The resend label is reset for every region, with its text matching the current mode.
    if (this.isSmsMode)
      this.resendView.setText(ResourceHelper.getResourceId(this, "string", "common_msg_recode"));
    else
      this.resendView.setText(ResourceHelper.getResourceId(this, "string", "common_msg_revoicecode"));
  }

  /**
   * Static helpers take the activity as an argument; each task starter keeps the one-at-a-time
   * rule by checking the activity's field first.
   */
  static void startResendTask(RealnameAuthSecondActivity activity)
  {
    if (activity.resendTask == null)
    {
      activity.resendTask = new ResendCodeTask(activity);
      activity.resendTask.execute(new String[0]);
    }
  }

  /**
   * Same reset-then-start sequence as the voice branch of onClick.
   */
  static void startVoiceRequest(RealnameAuthSecondActivity activity)
  {
    activity.voiceCodeDialog.reset();
    activity.voiceCodeDialog.start(new AuthCallback(activity));
  }

  /**
   * The two strings go in order as the task's execute arguments; nothing happens while a verify
   * task is held.
   */
  static void startVerifyTask(RealnameAuthSecondActivity activity, String first, String second)
  {
    if (activity.verifyTask == null)
    {
      activity.verifyTask = new VerifyAuthTask(activity);
      activity.verifyTask.execute(new String[] { first, second });
    }
  }

  /**
   * Same rule for the submit task, which receives first and second as its two arguments.
   */
  static void startSubmitTask(RealnameAuthSecondActivity activity, String first, String second)
  {
    if (activity.submitTask == null)
    {
      activity.submitTask = new SubmitAuthTask(activity);
      activity.submitTask.execute(new String[] { first, second });
    }
  }
}
