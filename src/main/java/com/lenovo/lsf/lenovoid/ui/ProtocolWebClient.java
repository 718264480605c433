package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebViewClient;

/**
 * Keeps links of the protocol page inside the screen's web view.
 */
class ProtocolWebClient extends WebViewClient {
    final ServiceProtocolActivity activity;

    ProtocolWebClient(ServiceProtocolActivity activity) {
        this.activity = activity;
    }
}
