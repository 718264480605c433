/*
 * Creates threads named xTID#1, xTID#2 and so on. The atomic counter keeps the numbers unique
 * across concurrent callers.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NumberedThreadFactory implements ThreadFactory {

	private final AtomicInteger xTID = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {

		String name = "xTID#" + xTID.getAndIncrement();

		return new Thread(r, name);
	}
}
