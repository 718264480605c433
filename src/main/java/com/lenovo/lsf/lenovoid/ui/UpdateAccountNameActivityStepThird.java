/*
 * Runs the verification-code step of changing an account name: it shows where a code was sent,
 * takes a six-digit entry and counts down 60 s before a resend is allowed. onCreate reads the
 * current and new names from the Intent, sets up the shared layout and starts the timer.
 * onCountdownFinish relabels the resend link and, for mainland phone numbers, offers the other
 * delivery channel. Each of the three tasks is kept in a field and only started while that field
 * is null, so a request made while one is held is dropped; onDestroy cancels them and the timer.
 * The static helpers take the activity as an argument.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utils.ColorClickableSpan;
import com.lenovo.lsf.lenovoid.utils.ResendCountDownTimer;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utils.CountryCodeUtil;
import com.lenovo.lsf.lenovoid.utils.CountdownListener;
import com.lenovo.lsf.lenovoid.utils.UiHelper;
import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;

public class UpdateAccountNameActivityStepThird extends BaseActivity implements View.OnClickListener, CountdownListener {

	private long lastClickTime;
	private EditText codeInput;
	private TextView resendView;
	private TextView titleView;
	private VerificationView verifyCodeView;
	TextView voiceCodeView;
	/**
	 * Picks the channel a resend uses: true sends an SMS code through SendCodeTask, false opens
	 * the voice-code dialog.
	 */
	boolean useSmsCode = true;

	SendCodeTask sendCodeTask;
	BindTask bindTask;
	CheckCodeTask checkCodeTask;
	ResendCountDownTimer countDownTimer;
	TextView subtitleView;
	UiHelper voiceCodeDialog;
	
	/**
	 * verifyCode is forwarded to step four together with both account names.
	 */
	String verifyCode;
	String verifyToken;
	String verifySession;
	String currentAccount;
	String newAccountName;

	static void startStepFourth(UpdateAccountNameActivityStepThird activity) {
		Intent intent = new Intent(activity, UpdateAccountNameActivityStepForth.class);
		// SINGLE_TOP reuses step four if it is already on top instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("newAccountname", activity.newAccountName);
		intent.putExtra("current_account", activity.currentAccount);
		intent.putExtra("verifyCode", activity.verifyCode);
		activity.startActivity(intent);
	}

	static void requestVoiceCode(UpdateAccountNameActivityStepThird activity) {
		// The dialog is reset before each start, the same sequence as the voice branch of onClick.
		activity.voiceCodeDialog.reset();
		activity.voiceCodeDialog.start(new ResendCallback(activity));
	}

	public void onClick(View view) {
		// The rapid-click check runs before the id test, so even a back press within a second of
		// an accepted click is ignored.
		if (isRapidClick() || isFinishing()) {
			return;
		}
		final int btnId = view.getId();
		if (btnId == ResourceHelper.getViewId(this, "id", "iv_back")) {
			finish();
		} else {
			if (btnId == ResourceHelper.getViewId(this, "id", "tv_resend")) {
				// With no network only the error is shown and neither channel is tried.
				if (!ResourceHelper.isNetworkAvailable(this)) {
					ResourceHelper.showNetworkError(this);
					return;
				}
				if (useSmsCode) {
					requestVerifyCode();
				} else {
					voiceCodeDialog.reset();
					voiceCodeDialog.start(new ResendCallback(this));
				}
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(this, "layout", "common_layout"));
		currentAccount = getIntent().getStringExtra("current_account");
		// newAccountName must be non-null, since onCreate and onCountdownFinish call contains on
		// it.
		newAccountName = getIntent().getStringExtra("newAccountname");
		
		titleView = findViewById(ResourceHelper.getViewId(this, "id", "tv_title"));
		subtitleView = findViewById(ResourceHelper.getViewId(this, "id", "tv_subtitle"));
		findViewById(ResourceHelper.getViewId(this, "id", "iv_back")).setOnClickListener(this);
		resendView = findViewById(ResourceHelper.getViewId(this, "id", "tv_resend"));
		resendView.setOnClickListener(this);
		voiceCodeView = findViewById(ResourceHelper.getViewId(this, "id", "tv_voice_code"));
		codeInput = findViewById(ResourceHelper.getViewId(this, "id", "et_common_input"));
		// The shared layout's button is hidden, so code entry is driven by the verification view's
		// callback instead.
		findViewById(ResourceHelper.getViewId(this, "id", "bt_common_button")).setVisibility(View.GONE);
		subtitleView.setVisibility(View.VISIBLE);
		codeInput.setHint(ResourceHelper.getResId(this, "string", "login_smscode_hint"));
		resendView.setVisibility(View.VISIBLE);
		// The keyboard shows digits.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Entry is capped at six characters by the filter, on top of the digits-only keyboard.
		codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		// A 60000 ms countdown ticking every 1000 ms, started at once so the resend link waits a
		// full minute when the screen opens.
		countDownTimer = new ResendCountDownTimer(resendView, 60000L, 1000L, false, this);
		countDownTimer.start();
		countDownTimer.setCountdownListener(this);
		voiceCodeDialog = new UiHelper(this);
		verifyCodeView = findViewById(ResourceHelper.getViewId(this, "id", "verify_code"));
		verifyCodeView.setVisibility(View.VISIBLE);
		findViewById(ResourceHelper.getViewId(this, "id", "rl_common_rl")).setVisibility(View.GONE);
		titleView.setText(ResourceHelper.getResId(this, "string", "verifycode_common"));
		// A name containing "@" is treated as an email; otherwise it is a phone number and gets
		// the current country code in front. Either way every "@" in the chosen template is
		// replaced by the name.
		if (newAccountName.contains("@")) {
			subtitleView.setText(getString(ResourceHelper.getResId(this, "string", "verify_lenovo_email_tips")).replace("@", newAccountName));
		} else {
			subtitleView.setText(getString(ResourceHelper.getResId(this, "string", "string_phone_sms_code")).replace("@", CountryCodeUtil.getCountryCode() + newAccountName));
		}
		verifyCodeView.setOnListener(new CodeInputCallback(this));
	}

	protected void onDestroy() {
		// cancel(true) may interrupt a running task, and nulling each field stops later checks
		// from treating it as pending.
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (bindTask != null) {
			bindTask.cancel(true);
			bindTask = null;
		}
		if (sendCodeTask != null) {
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}
		if (checkCodeTask != null) {
			checkCodeTask.cancel(true);
			checkCodeTask = null;
		}
	}

	final void requestVerifyCode() {
		// No network check here, unlike checkVerifyCode; the resend path in onClick checks before
		// calling.
		if (sendCodeTask == null) {
			sendCodeTask = new SendCodeTask(this);
			sendCodeTask.execute(new String[]{newAccountName});
		}
	}

	// Treats a click within one second of the previous one as a repeat.
	final boolean isRapidClick() {
		final long now = System.currentTimeMillis();
		// The absolute value also treats a clock set back by under a second as a repeat, while a
		// larger jump back counts as a new click.
		if (Math.abs(now - lastClickTime) < 1000) {
			return true;
		}
		// The time is stored only for accepted clicks, so clicks at 0, 600 and 1200 ms accept the
		// first and third, not the second.
		lastClickTime = now;
		return false;
	}

	static void checkVerifyCode(UpdateAccountNameActivityStepThird activity, String code) {
		// When offline the error is shown and no task is started, so the same code must be entered
		// again later.
		if (!ResourceHelper.isNetworkAvailable(activity)) {
			ResourceHelper.showNetworkError(activity);
		} else if (activity.checkCodeTask == null) {
			activity.checkCodeTask = new CheckCodeTask(activity);
			activity.checkCodeTask.execute(new String[]{code});
		}
	}

	@Override
	public void onCountdownFinish(boolean finished) {
		// The voice-code link is only offered for phone accounts, when not oversea, with
		// country code "+86".
		if (!newAccountName.contains("@") && !NetworkUtil.isOversea(this) && CountryCodeUtil.getCountryCode().equals("+86")) {
			voiceCodeView.setVisibility(View.VISIBLE);
			voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
			TextView textView = voiceCodeView;
			VoiceCodeClickListener clickListener = new VoiceCodeClickListener(this);
			String prefixText;
			String linkText;
			// The link offers the channel not in use: under SMS it offers a voice code, otherwise
			// an SMS code.
			if (useSmsCode) {
				prefixText = getString(ResourceHelper.getResId(this, "string", "no_getverifycode"));
				linkText = getString(ResourceHelper.getResId(this, "string", "common_msg_voicecode"));
			} else {
				prefixText = getString(ResourceHelper.getResId(this, "string", "no_getvoicecode"));
				linkText = getString(ResourceHelper.getResId(this, "string", "common_msg_smscode"));
			}
			SpannableString spannableString = new SpannableString(prefixText + linkText);
			// The colored clickable span covers only linkText. For example, with prefixText of 10
			// chars and linkText of 5 it spans 10..15.
			spannableString.setSpan(new ColorClickableSpan(clickListener, "#2196F3"), prefixText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spannableString);
		}
		// The resend label follows the same flag, so it names the channel the next resend will
		// use.
		if (useSmsCode) {
			resendView.setText(ResourceHelper.getResId(this, "string", "common_msg_recode"));
		} else {
			resendView.setText(ResourceHelper.getResId(this, "string", "common_msg_revoicecode"));
		}
	}

	static void bindAccount(UpdateAccountNameActivityStepThird activity, String account, String code) {
		// No network check is made before binding, unlike checkVerifyCode.
		if (activity.bindTask == null) {
			activity.bindTask = new BindTask(activity);
			activity.bindTask.execute(new String[]{account, code});
		}
	}

}
