/*
 * Sends a report for one exception as a JSON POST to ErrorReporter.reportUrl, using body text
 * built by the owning ErrorReporter. It is a Runnable, so the network work runs on whichever
 * thread executes it, and failures are only printed.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ErrorReportTask implements Runnable
{

	final ErrorReporter owner;
	final Exception error;

	ErrorReportTask(ErrorReporter owner, Exception error)
	{
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run()
	{
		URL url = null;
		HttpURLConnection connection = null;
		DataOutputStream request = null;
		try
		{
			url = new URL(ErrorReporter.reportUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(50000);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			connection.setUseCaches(false);
			request = new DataOutputStream(connection.getOutputStream());
			request.writeBytes(owner.buildReport(error));
			request.flush();
			// Reading the response code makes the connection complete the exchange; the code
			// itself is ignored.
			connection.getResponseCode();
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Cleanup runs after success or failure; a failed close is swallowed so that
			// disconnect still runs.
			try
			{
				if (request != null)
					request.close();
			} catch (IOException e)
			{
			}
			if (connection != null)
			{
				connection.disconnect();
			}
		}

	}
}
