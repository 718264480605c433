/*
 * Replaces a download URL's host with a file0-prefixed host when the URL is under
 * u0.vendor.example and the server reports the file as larger than 20 KB. Otherwise the URL is
 * returned unchanged. Making this decision costs a blocking HTTP request on the calling thread.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class CdnUrlRewriter {
    private static final String logTag = "m7";

    public static String rewriteToCdn(String fileUrl) {
        if (fileUrl.contains("u0.vendor.example") && !fileUrl.contains("file0.u0.vendor.example")) {
            // A result of -1, from a failed or non-200 request or an unknown length, fails the
            // size test and keeps the original URL.
            long size = fetchContentLength(fileUrl);
            if (size > 20 * 1024) {
                DebugLog.debug(logTag, "update download file size > 20KB, use cdn url");
                try {
                    URI srcUrl = new URI(fileUrl);
                    // replaceAll reads the host as a regular expression and rewrites every match,
                    // so host a.u0.vendor.example becomes file0.a.u0.vendor.example.
                    String url = fileUrl.toString().replaceAll(srcUrl.getHost(), "file0." + srcUrl.getHost());
                    DebugLog.debug(logTag, "update download file cdn url : " + url);
                    return url;
                } catch (URISyntaxException e) {
                    DebugLog.error(logTag, "exception", e);
                }
            }
        }
        return fileUrl;
    }

    /**
     * Returns the reported Content-Length only for a 200 response, and -1 otherwise.
     */
    private static long fetchContentLength(String url) {
        long contentLength = -1;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            try {
                if (conn.getResponseCode() == 200) {
                    contentLength = conn.getContentLength();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            DebugLog.error(logTag, "check content length exception", e);
        }

        return contentLength;
    }
}
