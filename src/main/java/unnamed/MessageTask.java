/*
 * Runnable whose run method does nothing when executed.
 */
package unnamed;

public final class MessageTask implements Runnable
{

	@Override
	public void run()
	{
	}

}
