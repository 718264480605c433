/*
 * Compares two values under an OperatorType and returns the chosen one.
 */
package unnamed;

public interface Chooser<T> {
    boolean isBetter(OperatorType type, T first, T second) throws ChooserException;

    T choose(OperatorType type, T first, T second) throws ChooserException;
}
