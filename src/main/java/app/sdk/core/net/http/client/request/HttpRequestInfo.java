package app.sdk.core.net.http.client.request;

/** Marker of request descriptions that HttpClientConfig.resolveUrl receives. */
public interface HttpRequestInfo {
}
