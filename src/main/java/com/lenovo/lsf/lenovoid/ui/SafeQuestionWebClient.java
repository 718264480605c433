package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page's "<package>.h5info://" result address to the screen; other links load in the
 * view.
 */
class SafeQuestionWebClient extends WebViewClient {
    final SafeQuestionActivity activity;

    SafeQuestionWebClient(SafeQuestionActivity activity) {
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
