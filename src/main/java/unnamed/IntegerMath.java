/*
 * Integer helper returning the largest of three boxed values.
 */
package unnamed;

public class IntegerMath {
    public static Integer max(Integer a, Integer b, Integer c) {
        return Math.max(Math.max(a.intValue(), b.intValue()), c.intValue());
    }
}
