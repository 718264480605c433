/*
 * require throws AssertionError carrying the message whenever the condition is false.
 */
package unnamed;

class Check {
	public static void require(boolean condition, String message) {
		if (!condition) {
			throw new AssertionError(message);
		}
	}
}
