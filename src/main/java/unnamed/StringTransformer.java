/*
 * Abstract base for objects that map one string to another.
 */
package unnamed;

abstract public class StringTransformer {
	abstract public String transform(String s);
}
