/*
 * Wraps a Context and returns its application context, falling back to the wrapped context when
 * that is null, and returning null when no context was given.
 */
package unnamed;

import android.content.Context;

public class ContextHolder
{
	private final Context context;

	public ContextHolder(Context context)
	{
		this.context = context;
	}

	public Context getAppContext()
	{
		if (this.context != null)
		{
			Context appContext = this.context.getApplicationContext();
			return appContext == null ? this.context : appContext;
		}
		return null;
	}
}
