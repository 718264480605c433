package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page's "<package>.h5info://" result address to the screen; other links load in the
 * view.
 */
class H5WebViewClient extends WebViewClient {
    final AccountH5InfoActivity activity;

    H5WebViewClient(AccountH5InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(activity.getPackageName() + ".h5info://")) {
            activity.handleResult(url);
            return true;
        }
        return false;
    }
}
