package com.lenovo.lsf.lenovoid.net;

import android.content.Context;

import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends form requests to the account server.
 */
public class RequestSender {

    /**
     * Sends nameValue (name, value, name, value, ...) as a UTF-8 form to baseUrl + path.
     */
    public static ServerResponse sendRequest(Context context, HttpMethod method, String baseUrl, String path,
            String[] nameValue, Map<String, String> headers) throws ServerException {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; nameValue != null && i + 1 < nameValue.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(nameValue[i], "UTF-8")).append('=');
                if (nameValue[i + 1] != null) {
                    form.append(URLEncoder.encode(nameValue[i + 1], "UTF-8"));
                }
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            ServerResponse response = new ServerResponse();
            response.statusCode = connection.getResponseCode();
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            response.body = bytes.toByteArray();
            return response;
        } catch (IOException | RuntimeException e) {
            throw new ServerException(baseUrl + path, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 0 for HTTP 200, else the HTTP status.
     */
    public static int getResultCode(ServerResponse response) {
        return response.statusCode == 200 ? 0 : response.statusCode;
    }

    /**
     * Answers a web login request ("y" confirms, "n" refuses) with the ticket stored under tgtKey.
     * 0 on success, else non-zero; never throws.
     */
    public static int sendQrLoginConfirm(Context context, String value, String tgtKey, String answer) {
        String tgt = DataStore.getInstance().getValue(context, "TgtData", tgtKey);
        try {
            ServerResponse response = sendRequest(context, HttpMethod.POST, ResourceHelper.getServerUrl(context),
                    "sdk/qr/confirm", new String[] {"values", value, "lpsutgt", tgt, "answer", answer}, null);
            return getResultCode(response);
        } catch (ServerException e) {
            Logger.error("RequestSender", "sendQrLoginConfirm", e);
            return -203;
        }
    }
}
