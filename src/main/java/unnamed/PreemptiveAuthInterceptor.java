/*
 * Attaches HTTP Basic credentials to a request before the server asks for them, working as an
 * Apache HttpClient request interceptor.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class PreemptiveAuthInterceptor implements HttpRequestInterceptor
{
    PreemptiveAuthInterceptor(ClientHolder helper) {}

    @Override
    public void process(HttpRequest request, HttpContext context)  {
        AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
        CredentialsProvider provider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
        HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

        // Only when no scheme is set yet, it looks up credentials for the target's host and port
        // and, if found, installs BasicScheme with them so they go out on the first request.
        if (authState.getAuthScheme() == null) {
            AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
            Credentials creds = provider.getCredentials(authScope);

            if (creds != null) {
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        }
    }
}
