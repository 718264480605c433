/*
 * Shows account information in a WebView pointed at a server page and reads the outcome back from
 * a callback URL. onCreate wires the back button and an H5WebViewClient, and finishes if
 * isValidState() fails. Otherwise it turns JavaScript on, turns file access, storage and caching
 * off, and starts one H5InfoLoadTask. buildUrl builds the page address from the session token,
 * language, region flag, package name and an encoded secret, so session must be set before it
 * runs. handleResult takes the "code" parameter from a callback URL and either closes with a
 * success toast or shows an error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LoginSession;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.util.DialogHelper;
import com.lenovo.lsf.lenovoid.util.LanguageUtil;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class AccountH5InfoActivity extends BaseActivity implements View.OnClickListener {

    LoginSession session;
    H5InfoLoadTask loadTask;
    WebView webView;
    /**
     * Created at field initialisation, so the client exists before onCreate installs it on the
     * WebView.
     */
    final WebViewClient webViewClient = new H5WebViewClient(this);

    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == ResourceHelper
                .getIdentifier(this, "id", "title_back")) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(ResourceHelper.getResourceId(this, "layout", "common_webview"));

        final ImageView h5Btn2 = findViewById(ResourceHelper.getIdentifier(
                this, "id", "title_back"));
        h5Btn2.setOnClickListener(this);

        webView = findViewById(ResourceHelper.getIdentifier(this, "id", "webview"));
        webView.setWebViewClient(webViewClient);

        // Checked after the layout and client are set up; finishing here skips the settings and
        // the load task.
        if (!isValidState()) {
            finish();
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // disable password save and file access
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        // disable file URL access and HTML5 web storage
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        // At most one load task is started per activity instance.
        if (loadTask == null) {
            loadTask = new H5InfoLoadTask(this);
            loadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with interrupt after the superclass teardown and drops the reference.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    // parses the "code" parameter of a "<package>.h5info://" callback url
    void handleResult(String url) {
        String query = url.substring((getPackageName() + ".h5info://").length());
        try {
            HashMap<String, String> params = new HashMap<>();
            String[] pairs = query.split("&");
            if (pairs != null) {
                for (int i = 0; i < pairs.length; i++) {
                    // Pairs with no value are skipped, keys are trimmed but values are not, a
                    // later duplicate key overwrites an earlier one, and any text after a second
                    // "=" is lost.
                    String[] keyValue = pairs[i].split("=");
                    if (keyValue != null && keyValue.length > 1) {
                        params.put(keyValue[0].trim(), keyValue[1]);
                    }
                }
            }
            String code = params.get("code");
            if (code != null) {
                Logger.debug("AccountH5InfoActivity", "code:" + code);
                // Any code text containing "200" counts as success; any other present code shows
                // the error dialog.
                if (code.contains("200")) {
                    Toast.makeText(this,
                            ResourceHelper.getResourceId(this, "string", "string_user_save_info_successful"),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    DialogHelper.showDialog(this, null,
                            ResourceHelper.getResourceId(this, "string", "lenovouser_login_error21"), null,
                            ResourceHelper.getResourceId(this, "string", "lenovouser_btn_ok"), -1, false,
                            new H5ErrorDialogListener(this), false, true);
                }
            } else {
                Logger.debug("AccountH5InfoActivity", "code = null");
            }
        } catch (Exception e) {
            Logger.debug("AccountH5InfoActivity", e.toString());
        }
    }

    /**
     * The secret is URL-encoded as UTF-8, and if encoding throws the raw value is used; the token
     * is appended as is, and the region flag is "1" or "0".
     */
    String buildUrl(String secret) {
        try {
            secret = URLEncoder.encode(secret, "utf-8");
        } catch (Exception e) {
            Logger.info("AccountH5InfoActivity", e.toString());
        }
        String baseUrl = ResourceHelper.getServerUrl(this) + "wauthen2/sdk/select?";
        String oversea = NetworkUtil.isOversea(this) ? "1" : "0";
        String url = baseUrl + "select=accountinfo&lpsust=" + session.getToken() + "&realm=id.realm.example&lang="
                + LanguageUtil.getLanguage(this) + "&oversea=" + oversea + "&packagename="
                + getPackageName() + "&secret=" + secret;
        // Only the base address is logged, not the query that carries the token and secret.
        Logger.info("AccountH5InfoActivity", "url:" + baseUrl);
        return url;
    }

}
