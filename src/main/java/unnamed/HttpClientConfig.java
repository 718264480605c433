/*
 * Contract for configuring an HTTP client. It applies a charset setting, sets or builds headers,
 * resolves a request URL from request info, and supplies an SSLSocketFactory.
 */
package unnamed;

import app.sdk.core.net.http.client.request.HttpRequestInfo;
import app.net.request.CharsetSetting;

import javax.net.ssl.SSLSocketFactory;

public interface HttpClientConfig {

	public void applySetting(final CharsetSetting charsetSetting);

	public void setHeaders(final CharsetSetting charsetSetting, final String[] headers);

	public String resolveUrl(final CharsetSetting charsetSetting, final HttpRequestInfo urlInfo);

	public String buildHeader(final CharsetSetting charsetSetting, final String[] headers);

	public SSLSocketFactory getSslSocketFactory();

}
