/*
 * Sends JSON POST requests over one shared OkHttp client and hands back the raw response body as a
 * string. Each request gets a t parameter holding the current time in milliseconds, a user agent
 * with non-printable characters escaped, and a Cookie header built fresh from the session, device
 * and app settings. Calls run asynchronously: transport failures come back through onError with
 * code 1002, and every HTTP response, whatever its status, comes back through onResponse.
 */
package com.syteza.sync.msg;

import android.text.TextUtils;

import com.syteza.sync.config.AppConfig;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.util.DeviceInfo;
import com.syteza.sync.util.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpsUtils {
    private static final String TAG = "HttpsUtils";
    /**
     * volatile lets the double-checked lookup in getInstance see a fully built instance without
     * locking on every call.
     */
    private static volatile HttpsUtils instance = null;
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mClient = null;
    /**
     * Filled on the first getUserAgent call and reused afterwards; empty means not yet built.
     */
    private String mUserAgent = "";

    private HttpsUtils() {
        // All timeouts are 20 seconds; HTTP/2 and SPDY are offered before HTTP/1.1.
        mClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.SPDY_3, Protocol.HTTP_1_1))
                .build();
    }

    private String getCookie() {
        String appkey = SyncConfig.getInstance().getSessionId();
        String deviceid = DeviceInfo.getInstance().getClientId();
        // Without a client id the package name is used, and the result is sent as appid.
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = DeviceInfo.getInstance().getPackageName();
        }
        String appid = deviceid;

        String type = SyncConfig.getInstance().getType();
        String lpsust = SyncConfig.getInstance().getLpsust();
        String deviceId = DeviceInfo.getInstance().getImei();
        String sverId = AppConfig.appId;
        // pver is always 1; appver is the app version code as decimal text.
        String pver = String.format("%d", 1);
        String appVer = String.format("%d", DeviceInfo.getInstance().getVersionCode());
        String cookie = String.format(
                "appkey=%s;appid=%s;type=%s;lpsust=%s;deviceid=%s;sver=%s;pver=%s;appver=%s",
                appkey, appid, type, lpsust, deviceId, sverId, pver, appVer);
        // the session id and session token are masked before logging
        String logCookie = TextUtils.isEmpty(lpsust) ? cookie : cookie.replace(lpsust, "***");
        // Only the logged copy is masked; the returned cookie keeps the real values.
        logCookie = logCookie.replace("appkey=" + appkey + ";", "appkey=***;");
        Logger.log("MsgHelper", String.format("cookie is %s", logCookie));
        return cookie;
    }

    public static HttpsUtils getInstance() {
        if (null == instance) {
            synchronized (HttpsUtils.class) {
                if (null == instance) {
                    instance = new HttpsUtils();
                }
            }
        }

        return instance;
    }

    private String getUserAgent() {
        if (!mUserAgent.isEmpty()) {
            return mUserAgent;
        }

        // non-printable characters are escaped as \\uXXXX for the header value
        String userAgent = System.getProperty("http.agent");
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        mUserAgent = sb.toString();
        return mUserAgent;
    }

    public void cancelMsg() {
        Logger.log("MsgHelper", "cancel msg");
    }

    public interface MsgListener {
        public void onError(int errcode, String err);

        public void onResponse(String result);
    }

    public void sendMsg(String url, JSONObject json, final MsgListener listener) {
        long time = System.currentTimeMillis();
        String strUrl = null;
        // A url that already holds a query, such as a?b=1, becomes a?b=1&t=<millis>; otherwise
        // ?t=<millis> is appended.
        if (-1 != url.indexOf("?")) {
            strUrl = String.format("%s&t=%d", url, time);
        } else {
            strUrl = String.format("%s?t=%d", url, time);
        }
        String cookie = getCookie();
        // A null json sends an empty body, still typed as JSON.
        String strJson = (null != json) ? json.toString() : "";
        Request request = new Request.Builder().url(strUrl).removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent()).header("Accept", "application/json;")
                .header("Accept-Encoding", "gzip,deflate").header("Cookie", cookie)
                .post(RequestBody.create(MEDIA_TYPE_JSON, strJson)).build();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.toString();
                listener.onError(1002, msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string regardless of the HTTP status; MsgHelper then
                // decides success from its errcode.
                String json = response.body().string();
                listener.onResponse(json);
            }
        });
    }
}
