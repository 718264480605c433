/*
 * Displays the privacy policy or the registration terms as a static page in a WebView with
 * scripts, file access and local storage switched off. onCreate chooses the document from the
 * intent, sets the matching title and starts a ProtocolLoadTask. getProtocolUrl builds the page
 * address from the server URL, the device language and that choice, and keeps the language parts,
 * city and url in fields. onDestroy cancels the task unless it was already cancelled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.util.LanguageUtil;
import com.lenovo.lsf.lenovoid.util.Logger;

public class ServiceProtocolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Device language split on '-', filled in by getProtocolUrl.
     */
    String[] languageParts;

    String country;

    /**
     * Page folder derived from the language, such as "zh", "en-US" or "us".
     */
    String city;

    String url;
    WebView webView;
    /**
     * Either "privacy" or "protocol", fixed in onCreate.
     */
    String protocolType;
    private TextView titleView;
    ProtocolLoadTask loadTask;
    final WebViewClient webClient = new ProtocolWebClient(this);

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdentifier(this, "id", "title_back")) {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "activity_serviceprotocol"));
        // Any non-null "protocol" extra selects the terms, whatever its value; a missing extra
        // selects the privacy policy.
        this.protocolType = getIntent().getStringExtra("protocol") == null ? "privacy" : "protocol";
        this.webView = findViewById(ResourceHelper.getIdentifier(this, "id", "webview"));
        this.webView.setWebViewClient(this.webClient);
        ((ImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "title_back"))).setOnClickListener(this);
        @SuppressLint("JavascriptInterface") WebSettings webSettings = this.webView.getSettings();
        // Scripts, saved passwords, file access, storage and caches are all disabled, and the page
        // is not laid out as a zoomed-out overview.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(false);
        this.titleView = findViewById(ResourceHelper.getIdentifier(this, "id", "tv_item_title"));
        switch (this.protocolType) {
            case "privacy":
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
                break;
            case "protocol":
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
        }
        // -1 is the ARGB int 0xFFFFFFFF, so the window background is opaque white.
        getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        // A task is started on every onCreate; onDestroy cancels it.
        this.loadTask = new ProtocolLoadTask(this);
        this.loadTask.execute(new Void[0]);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            // Cancel is skipped when the task is already cancelled; the reference is dropped
            // either way.
            if (!this.loadTask.isCancelled()) {
                this.loadTask.cancel(true);
            }
            this.loadTask = null;
        }
    }

    /**
     * Returns the address and also stores it in url; the plain server URL read first is replaced
     * when a case below matches.
     */
    String getProtocolUrl() {
        this.url = ResourceHelper.getServerUrl(this);
        String language = LanguageUtil.getLanguage(getApplicationContext());
        String languageMessage = "ServiceProtocolActivity:language--" + language;
        if (Logger.debugEnabled) {
            Logger.debug("AccountSdk", languageMessage);
        }
        // Examples: "zh-CN" gives city "zh", "EN-GB" gives "en-GB" because only the language part
        // is lower-cased, and "fr" with no '-' falls back to "us".
        this.languageParts = language.split("-");
        String lengthMessage = "ServiceProtocolActivity:split length:" + this.languageParts.length;
        if (Logger.debugEnabled) {
            Logger.debug("AccountSdk", lengthMessage);
        }
        // simplified Chinese pages live under "zh", others under "<language>-<country>"
        if (this.languageParts.length > 1) {
            this.city = this.languageParts[0].toLowerCase();
            this.country = this.languageParts[1];
            // Only the exact pair zh plus CN collapses to "zh"; a variant such as zh-TW keeps the
            // full "zh-TW".
            if (this.city.equals("zh") && this.country.equals("CN")) {
                this.city = "zh";
            } else {
                this.city = this.city + "-" + this.country;
            }
            Logger.debug("ServiceProtocolActivity", "ServiceProtocolActivity:city--" + this.city);
        } else {
            this.city = "us";
        }
        // protocolType is always "privacy" or "protocol", so one case always applies and the
        // page path is always added to the server URL read above.
        switch (this.protocolType) {
            case "privacy":
                // privacy maps to privacy.html and protocol to rule.html, both under
                // staticid/<city>/.
                this.url = ResourceHelper.getServerUrl(this) + "staticid/" + this.city + "/privacy.html";
                break;
            case "protocol":
                this.url = ResourceHelper.getServerUrl(this) + "staticid/" + this.city + "/rule.html";
        }
        Logger.info("ServiceProtocolActivity", this.url);
        return this.url;
    }
}
