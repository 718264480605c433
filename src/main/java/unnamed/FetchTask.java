/*
 * Callable wrapper that, when run, calls the fetcher's parseMessage with the timeout, URL, token
 * and start time captured at construction, and returns its LinkResult.
 */
package unnamed;

import java.util.concurrent.Callable;

import sms.model.LinkResult;
import sms.parser.SmsParser;

public class FetchTask implements Callable<LinkResult> {
	final SmsParser fetcher;
	final long timeout;
	final String url;
	final String token;
	/**
	 * All fields are final, so the task runs with exactly the values it was created with.
	 */
	final long startTime;

	public FetchTask(SmsParser fetcher, long timeout, String url, String token, long startTime) {
		this.fetcher = fetcher;
		this.timeout = timeout;
		this.url = url;
		this.token = token;
		this.startTime = startTime;
	}

	public LinkResult fetch() {
		return this.fetcher.parseMessage(this.timeout, this.url, this.token, this.startTime);
	}

	@Override
	public LinkResult call() {
		return fetch();
	}
}
