package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The expression engine as ExpressionEvaluator drives it: priorities, variables, errors. */
public class ExpressionEvaluatorTest {
    @Test
    public void evaluatesByPriorityWithVariablesAndParentheses() {
        ConfigMap vars = new ConfigMap();
        vars.put("count", 4);
        vars.put("version", "2.10.0");

        assertEquals(2, ExpressionEvaluator.evaluate("10 - $count * 2 - 0", vars));
        assertEquals(12L, ExpressionEvaluator.evaluate("(10L - $count) * 2", vars));
        assertEquals(Boolean.TRUE, ExpressionEvaluator.evaluate("!($count <= 3) ", vars));
        assertEquals(Boolean.TRUE, ExpressionEvaluator.evaluate("[2024-01-02] >= [2024-01-01]", vars));
        assertEquals(Boolean.TRUE, ExpressionEvaluator.evaluate("$version != \"2.9.0\"", vars));
    }

    @Test
    public void errorsBecomeFalseInTheSafeForm() {
        assertEquals(Boolean.FALSE, ExpressionEvaluator.evaluateSafely("\"a\" - 1"));
        assertEquals(Boolean.FALSE, ExpressionEvaluator.evaluateSafely("(1 - 2"));
        assertEquals(Boolean.FALSE, ExpressionEvaluator.evaluateSafely("max(1, 2)"));
    }
}
