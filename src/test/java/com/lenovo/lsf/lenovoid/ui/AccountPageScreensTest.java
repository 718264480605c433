package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.AccountTestServer;
import com.lenovo.lsf.lenovoid.data.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import account.AccountStandIn;

/** The screens that show a page from the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageScreensTest {
    private AccountStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = AccountTestServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataStore.setValue(app, "TgtData", standIn.addAccount("reader@example.com", "10001"), "reader@example.com");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page the screen loaded, which must come from the stand-in; returns its text. */
    private String loadedPage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(standIn.baseUrl()));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void serviceProtocolLoadsTheTermsPage() throws Exception {
        ServiceProtocolActivity activity = start(ServiceProtocolActivity.class,
                new Intent(app, ServiceProtocolActivity.class).putExtra("protocol", "1"));
        assertTrue(loadedPage(activity.webView).contains("/rule.html"));
    }

    @Test
    public void accountInfoPageClosesTheScreenOnSuccess() throws Exception {
        AccountH5InfoActivity activity = start(AccountH5InfoActivity.class, new Intent(app, AccountH5InfoActivity.class));
        String page = loadedPage(activity.webView);
        assertTrue(page.contains("accountinfo"));
        String result = app.getPackageName() + ".h5info://code=200";
        assertTrue(page.contains(result));
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, result));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safeQuestionLoadsItsPageAndNeedsTheAccount() throws Exception {
        SafeQuestionActivity activity = start(SafeQuestionActivity.class, new Intent(app, SafeQuestionActivity.class)
                .putExtra("current_account", "reader@example.com").putExtra("verifyCode", "123456"));
        assertTrue(loadedPage(activity.webView).contains("question"));
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("&verifycode=123456"));
        assertFalse(activity.isFinishing());

        SafeQuestionActivity without = start(SafeQuestionActivity.class, new Intent(app, SafeQuestionActivity.class));
        assertTrue(without.isFinishing());
    }
}
