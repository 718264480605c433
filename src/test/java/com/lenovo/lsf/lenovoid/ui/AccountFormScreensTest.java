package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.AccountTestServer;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import account.AccountStandIn;

/** The account form screens, each through its submit path to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormScreensTest {
    private static final String ACCOUNT = "reader@example.com";
    private static final String PHONE = "13800000000";
    private AccountStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = AccountTestServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signIn(ACCOUNT);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void signIn(String account) {
        DataStore.setValue(app, "TgtData", standIn.addAccount(account, "u-" + account), account);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(type, intent);
    }

    private static TextView view(Activity activity, String name) {
        return activity.findViewById(ResourceHelper.getIdentifier(activity, "id", name));
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
        idle();
    }

    /** Types the code into the screen's VerificationView. */
    private static void enterCode(Activity activity, String code) {
        ViewGroup verification = activity.findViewById(ResourceHelper.getIdentifier(activity, "id", "verify_code"));
        ((TextView) verification.getChildAt(0)).setText(code);
        idle();
    }

    private String string(String name) {
        return app.getString(ResourceHelper.getIdentifier(app, "string", name));
    }

    @Test
    public void phoneActivationSendsTheCodeAndActivatesWithIt() {
        signIn(PHONE);
        ActivationbyPhoneActivity activity = start(ActivationbyPhoneActivity.class, "current_account", PHONE);
        String code = standIn.lastCode(PHONE);
        assertNotNull(code);

        view(activity, "ac_verify_code_etext").setText(code.equals("000000") ? "111111" : "000000");
        click(activity, "ac_active");
        assertEquals(string("string_wrong_verify_code"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        view(activity, "ac_verify_code_etext").setText(code);
        click(activity, "ac_active");
        assertEquals("true", standIn.record("activated:" + PHONE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mailActivationSendsTheLink() {
        start(ActivationbyMailActivity.class, "current_account", ACCOUNT);
        assertNotNull(standIn.lastCode(ACCOUNT));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ACCOUNT));
    }

    @Test
    public void mailAccountBindsASafePhone() {
        SetSafemailOrBindPhoneNumActivity activity = start(SetSafemailOrBindPhoneNumActivity.class,
                "current_account", ACCOUNT);
        view(activity, "et_common_input").setText(PHONE);
        click(activity, "bt_common_button");
        assertEquals(PHONE, standIn.record("safe:" + ACCOUNT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailRegistrationChecksTheAccountAndReturnsTheTicket() {
        RegistByEmailActivity first = start(RegistByEmailActivity.class, "rid", "com.syteza.notes");
        view(first, "accountName").setText("new@example.com");
        click(first, "commit_login");
        Intent second = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals("new@example.com", second.getStringExtra("current_account"));

        RegistByEmailSecondActivity step2 = start(RegistByEmailSecondActivity.class, second);
        view(step2, "accountPassword").setText("Abcd1234");
        click(step2, "commit_login");
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        Intent ticket = shadowOf(step2).getResultIntent();
        assertNotNull(ticket.getStringExtra("st"));

        shadowOf(first).receiveResult(second, Activity.RESULT_OK, ticket);
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra("ret", false));
        assertEquals(ticket.getStringExtra("st"), shadowOf(first).getResultIntent().getStringExtra("st"));

        // the account is taken now
        RegistByEmailActivity again = start(RegistByEmailActivity.class);
        view(again, "accountName").setText("new@example.com");
        click(again, "commit_login");
        assertEquals(string("regist_used"), ShadowToast.getTextOfLatestToast());
    }

    private void awaitFinish(AccountBindingActivity activity) throws InterruptedException {
        for (int i = 0; i < 250 && (activity.loading || !activity.isFinishing()); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void thirdPartyAccountIsBoundAfterSignInWithThePassword() throws Exception {
        standIn.addAccount("binder@example.com", "u-2");
        standIn.setPassword("binder@example.com", "Abcd1234");
        Intent intent = new Intent(app, AccountBindingActivity.class).putExtra("thirdPartyName", "chat")
                .putExtra("accesstoken", "at-1");

        AccountBindingActivity activity = start(AccountBindingActivity.class, intent);
        view(activity, "account_binging_edit_account").setText("binder@example.com");
        view(activity, "account_binging_edit_password").setText("Wxyz9876");
        click(activity, "account_binding_ok");
        assertEquals(string("login_password_error"), ShadowToast.getTextOfLatestToast());

        // the same screen takes the right password (after the one-second tap guard)
        Thread.sleep(1000);
        view(activity, "account_binging_edit_password").setText("Abcd1234");
        click(activity, "account_binding_ok");
        awaitFinish(activity);
        assertEquals("binder@example.com", standIn.record("third:chat"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void forgottenPasswordIsResetAndTheBindingGoesOn() throws Exception {
        standIn.addAccount("binder@example.com", "u-2");
        AccountBindingActivity binding = start(AccountBindingActivity.class, "thirdPartyName", "chat");
        view(binding, "account_binging_edit_account").setText("binder@example.com");
        click(binding, "binding_text_forgetpwd");
        Intent find = shadowOf(binding).getNextStartedActivityForResult().intent;

        FindPasswordActivity activity = start(FindPasswordActivity.class, find);
        click(activity, "tv_resend");
        view(activity, "et_common_input").setText(standIn.lastCode("binder@example.com"));
        view(activity, "et_common_input_confirm").setText("Newpass123");
        click(activity, "bt_common_button");
        assertEquals("Newpass123", standIn.record("password:binder@example.com"));
        assertEquals(8, shadowOf(activity).getResultCode());

        shadowOf(binding).receiveResult(find, 8, shadowOf(activity).getResultIntent());
        awaitFinish(binding);
        assertEquals("binder@example.com", standIn.record("third:chat"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void realNameIsVerifiedWithTheTextedCode() {
        String code = standIn.sendCode(PHONE);
        RealnameAuthSecondActivity activity = start(RealnameAuthSecondActivity.class, "authName", PHONE);
        enterCode(activity, code);
        assertEquals(PHONE, standIn.record("realname:" + ACCOUNT));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void finalStepRegistersAndBindsWithAValidPassword() {
        String[] extras = {"current_account", "13900000000", "verifyCode", standIn.sendCode("13900000000"),
                "thirdPartyName", "blog"};
        AccountBindingRegistFinalActivity weak = start(AccountBindingRegistFinalActivity.class, extras);
        view(weak, "et_common_input").setText("abcd1234");
        view(weak, "et_common_input_confirm").setText("abcd1234");
        click(weak, "bt_common_button");
        assertEquals(string("check_password_rules"), ShadowToast.getTextOfLatestToast());

        AccountBindingRegistFinalActivity activity = start(AccountBindingRegistFinalActivity.class, extras);

        view(activity, "et_common_input").setText("Abcd1234");
        view(activity, "et_common_input_confirm").setText("Abcd1234");
        click(activity, "bt_common_button");
        assertEquals("13900000000", standIn.record("third:blog"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountIsRenamedWithTheCodeSentToTheNewName() {
        String code = standIn.sendCode("renamed@example.com");
        UpdateAccountNameActivityStepThird activity = start(UpdateAccountNameActivityStepThird.class,
                "current_account", ACCOUNT, "newAccountname", "renamed@example.com");
        enterCode(activity, code.equals("000000") ? "111111" : "000000");
        assertEquals(string("string_wrong_verify_code"), ShadowToast.getTextOfLatestToast());
        assertNull(standIn.record("renamed:" + ACCOUNT));

        enterCode(activity, code);
        assertEquals("renamed@example.com", standIn.record("renamed:" + ACCOUNT));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateAccountNameActivityStepForth.class.getName(), next.getComponent().getClassName());
        assertEquals("renamed@example.com", next.getStringExtra("newAccountname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void renameToAPhoneOffersTheVoiceCodeWhenTheCountdownEnds() {
        UpdateAccountNameActivityStepThird activity = start(UpdateAccountNameActivityStepThird.class,
                "current_account", ACCOUNT, "newAccountname", PHONE);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.voiceCodeView.getVisibility());
    }

    @Test
    public void offlineScreensShowTheNetworkMessageAndSendNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = string("lenovouser_login_networkfailure");

        SetSafemailOrBindPhoneNumActivity safe = start(SetSafemailOrBindPhoneNumActivity.class, "current_account", ACCOUNT);
        view(safe, "et_common_input").setText(PHONE);
        click(safe, "bt_common_button");
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertNull(standIn.lastCode(PHONE));

        RegistByEmailActivity register = start(RegistByEmailActivity.class);
        view(register, "accountName").setText("new@example.com");
        ShadowToast.reset();
        click(register, "commit_login");
        assertEquals(offline, ShadowToast.getTextOfLatestToast());

        String code = standIn.sendCode("renamed@example.com");
        UpdateAccountNameActivityStepThird rename = start(UpdateAccountNameActivityStepThird.class,
                "current_account", ACCOUNT, "newAccountname", "renamed@example.com");
        ShadowToast.reset();
        enterCode(rename, code);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertNull(standIn.record("renamed:" + ACCOUNT));
    }
}
