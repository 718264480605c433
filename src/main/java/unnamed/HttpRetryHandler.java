package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class HttpRetryHandler implements HttpRequestRetryHandler {

	private final static HashSet<Class<?>> retriableExceptions = new HashSet<Class<?>>();
	private final static HashSet<Class<?>> nonRetriableExceptions = new HashSet<Class<?>>();

	static {
		retriableExceptions.add(NoHttpResponseException.class);
		retriableExceptions.add(UnknownHostException.class);
		retriableExceptions.add(SocketException.class);

		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SSLException.class);
	}

	/** the maximum number of retries */
	private final int maxRetries;

	/** number of milliseconds between retries */
	private final int retryIntervalMs;

	/** initialize parameter */
	public HttpRetryHandler(int maxRetries, int retryIntervalMs) {
		this.maxRetries = maxRetries;
		this.retryIntervalMs = retryIntervalMs;
	}

	/** judge whether the exception is instanceof any in the class hash set */
	protected boolean isInstanceOfAny(HashSet<Class<?>> exceptions, Throwable exception) {

		// iterate classes and check each one
		for (Class<?> classz : exceptions) {
			if (classz.isInstance(exception)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean retryRequest(IOException exception, int tryCount, HttpContext context) {

		// check if request finished sending
		Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean sent = (b != null && b.booleanValue());

		boolean retry = false;

		// 1. check if tryCount is exceeded
		if (tryCount > maxRetries) {

			retry = false;
		}

		// 2. always retry retriable (ignore sent)
		else if (isInstanceOfAny(retriableExceptions, exception)) {

			retry = true;
		}

		// 3. never retry non-retriable (ignore sent)
		else if (isInstanceOfAny(nonRetriableExceptions, exception)) {

			retry = false;
		}

		// 4. retry if not yet sent
		else if (!sent) {

			retry = true;
		}

		// a retry needs the request in the context
		if (retry) {

			HttpUriRequest attempt = (HttpUriRequest)context.getAttribute("http.request");
			if (attempt == null)
			{
				return false;
			}
		}

		// if retrying then delay
		if (retry) {
			SystemClock.sleep(retryIntervalMs);
		} else {
			exception.printStackTrace();
		}

		return retry;
	}

}
