/*
 * Shows a web page in a WebView where the user sets or answers account safe questions, then reads
 * the page's result back from a custom URL. onCreate reads the account, mode and verification code
 * from the intent, derives primaryType and questionType from them, attaches SafeQuestionWebClient
 * and starts one SafeQuestionLoadTask. buildUrl assembles the page address from those fields plus
 * sustToken, so the fields must be set and sustToken must hold a session before it runs.
 * handleResult parses the result URL and either finishes with RESULT_OK or shows an error dialog
 * through showErrorDialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import com.lenovo.lsf.lenovoid.LoginSession;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.util.DialogHelper;
import com.lenovo.lsf.lenovoid.util.LanguageUtil;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;

public class SafeQuestionActivity extends BaseActivity implements View.OnClickListener {
    private String currentAccount;

    /**
     * Sent only in set mode, as the verifycode parameter.
     */
    String verifyCode;

    SafeQuestionLoadTask loadTask;
    WebView webView;
    final WebViewClient webClient = new SafeQuestionWebClient(this);
    private boolean isSubuser;

    boolean isModify;

    /**
     * Session whose token buildUrl sends as lpsust; buildUrl dereferences it, so it must be
     * assigned before the URL is built.
     */
    LoginSession sustToken;

    /**
     * "0" for a subordinate account and "1" for a main account; only set-mode URLs carry it.
     */
    String primaryType;

    /**
     * "answer" in modify mode and "question" otherwise; sent as the select parameter.
     */
    String questionType;

    @Override
    public void onClick(View v) {
        // The title-bar back arrow is the only view this listener handles, and it closes the
        // screen.
        if (v.getId() == ResourceHelper.getIdentifier(this, "id", "title_back")) {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "common_webview"));
        this.currentAccount = getIntent().getStringExtra("current_account");
        getIntent().getStringExtra("subUname");
        getIntent().getStringExtra("account");
        this.verifyCode = getIntent().getStringExtra("verifyCode");
        this.isSubuser = getIntent().getBooleanExtra("isSubuser", false);
        this.isModify = getIntent().getBooleanExtra("modify", false);
        // Without an account there is nothing to set up, so the screen closes before any view is
        // wired or any task started.
        if (this.currentAccount == null) {
            finish();
            return;
        }
        // Subordinate accounts get primaryType "0" and main accounts "1"; the log line records
        // which branch ran.
        if (this.isSubuser) {
            Logger.info("SafeQuestionActivity", "\u8f85\u52a9\u8d26\u53f7");
            this.primaryType = "0";
        } else {
            Logger.info("SafeQuestionActivity", "\u4e3b\u8d26\u53f7");
            this.primaryType = "1";
        }
        if (this.isModify) {
            this.questionType = "answer";
        } else {
            this.questionType = "question";
        }
        ((ImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "title_back"))).setOnClickListener(this);
        this.webView = findViewById(ResourceHelper.getIdentifier(this, "id", "webview"));
        this.webView.setWebViewClient(this.webClient);
        // canContinue is checked after the client is attached but before any settings change or
        // load starts; if it fails, nothing is loaded.
        if (!canContinue()) {
            finish();
            return;
        }
        @SuppressLint("JavascriptInterface") WebSettings webSettings = this.webView.getSettings();
        // JavaScript is switched on for this page, while saved passwords, file access, DOM
        // storage, database and app cache are all switched off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        // Only one load task is started per instance; onDestroy cancels it and clears the field.
        if (this.loadTask == null) {
            this.loadTask = new SafeQuestionLoadTask(this);
            this.loadTask.execute(new String[0]);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops a pending load once the screen is gone, and nulling
        // the field drops the reference.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * error must name a string resource, since the message is looked up by name; the single OK
     * button's listener receives isQuitAccount and handles the dismissal.
     */
    final void showErrorDialog(String error, boolean isQuitAccount) {
        DialogHelper.showDialog(this, null, ResourceHelper.getResourceId(this, "string", error), null,
                ResourceHelper.getResourceId(this, "string", "lenovouser_btn_ok"), -1, false,
                new ErrorDialogListener(this, isQuitAccount), false, true);
    }

    String buildUrl(String secret) {
        // If encoding fails, the exception is only logged and the raw secret goes into the URL;
        // normally a secret such as "a b&c" becomes "a+b%26c".
        try {
            secret = URLEncoder.encode(secret, "utf-8");
        } catch (Exception e) {
            Logger.info("SafeQuestionActivity", e.toString());
        }
        String baseUrl = ResourceHelper.getServerUrl(this) + "wauthen2/sdk/select?";
        String oversea;
        // oversea is "1" when NetworkUtil reports an overseas network and "0" otherwise.
        if (NetworkUtil.isOversea(this)) {
            oversea = "1";
        } else {
            oversea = "0";
        }
        String url;
        // Modify mode sends select=answer without verifycode or primarytype; set mode adds both,
        // so a subordinate account in set mode ends with &verifycode=<code>&primarytype=0.
        if (this.isModify) {
            url = baseUrl + "select=" + this.questionType + "&lpsust=" + this.sustToken.getToken()
                    + "&realm=accountid_realm.example&lang=" + LanguageUtil.getLanguage(this) + "&oversea=" + oversea
                    + "&packagename=" + getPackageName() + "&secret=" + secret;
        } else {
            url = baseUrl + "select=" + this.questionType + "&lpsust=" + this.sustToken.getToken()
                    + "&realm=accountid_realm.example&lang=" + LanguageUtil.getLanguage(this) + "&oversea=" + oversea
                    + "&packagename=" + getPackageName() + "&secret=" + secret + "&verifycode=" + this.verifyCode
                    + "&primarytype=" + this.primaryType;
        }
        // the query carries the session token and secret, so only the base is logged
        Logger.info("SafeQuestionActivity", "url:" + baseUrl);
        return url;
    }

    void handleResult(String url) {
        // the page reports its result as key=value pairs after "<package>.h5info://"
        String query = url.substring((getPackageName() + ".h5info://").length());
        try {
            HashMap<String, String> params = new HashMap<>();
            // Pairs are split on '&' and then '='; pairs without a value are skipped, keys are
            // trimmed but values are not, and only the text between the first and second '=' is
            // kept. For example, "code=200&msg=ok" yields code=200 and msg=ok.
            String[] pairs = query.split("&");
            if (pairs != null) {
                for (int i = 0; i < pairs.length; i++) {
                    String[] keyValue = pairs[i].split("=");
                    if (keyValue != null && keyValue.length > 1) {
                        params.put(keyValue[0].trim(), keyValue[1]);
                    }
                }
            }
            String code = params.get("code");
            if (code != null) {
                Logger.debug("SafeQuestionActivity", "code:" + code);
                // Success is any code containing "200", tested before the exact error codes; it
                // sets RESULT_OK, dismisses any open dialog and closes the screen, and shows the
                // saved toast only in set mode.
                if (code.contains("200")) {
                    if (!this.isModify) {
                        Toast.makeText(this, ResourceHelper.getResourceId(this, "string", "common_save_success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    setResult(RESULT_OK);
                    DialogHelper.dismissDialog();
                    finish();
                } else if (code.equals("0140")) {
                    showErrorDialog("string_wrong_captcha", true);
                } else if (code.equals("0123")) {
                    showErrorDialog("error_wrong_answer", false);
                } else if (code.equals("0151")) {
                    showErrorDialog("avatartoo_often", false);
                } else {
                    showErrorDialog("lenovouser_login_error21", true);
                }
            } else {
                // With no code parameter nothing happens beyond the log, and the page stays open.
                Logger.debug("SafeQuestionActivity", "code = null");
            }
        } catch (Exception e) {
            // Parsing errors are logged and otherwise ignored.
            Logger.info("SafeQuestionActivity", e.toString());
        }
    }
}
