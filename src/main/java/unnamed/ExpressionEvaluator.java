package unnamed;

import java.text.ParseException;

public class ExpressionEvaluator {
	public ExpressionEvaluator() {
	}

	/**
	 * 计算表达式，出错时返回false，不抛异常
	 * @param expression 	表达式
	 * @return				计算结果，出错时为false
	 */
	public static Object evaluateSafely(String expression) {
		// Any failure, including the RuntimeException from evaluate, becomes Boolean false, so
		// callers cannot tell a false result from an error.
		Object res;
		try {
			res = evaluate(expression, new ConfigMap());
		} catch(Exception ex) {
			res = false;
		}
		return res;
	}

	/**
	 * 计算表达式
	 * @param expression	表达式
	 * @param vars			变量表
	 * @return				计算结果
	 */
	public static Object evaluate(String expression, ConfigMap vars) {
		return evaluateWithContext(expression, vars, null);
	}

	/**
	 * 计算表达式
	 * @param expression	表达式
	 * @param vars			变量表
	 * @param context       上下文处理器
	 * @return				计算结果
	 */
	public static Object evaluateWithContext(String expression, ConfigMap vars, Chooser context) {
		// A null expression returns null.
		if(expression == null) {
			return expression;
		}
		if(vars == null) {
			vars = new ConfigMap();
		}
		// The handler is set on vars in place, which changes the caller's map.
		if(context != null) {
			vars.setHandler(context);
		}
		ExpressionParser parser = new ExpressionParser(vars);
		Object result;
		try {
			// Tokenize, then convert to postfix, then calculate. Parse and operator errors are
			// rethrown unchecked with the expression text.
			result = parser.calculate(parser.toPostfix(parser.tokenize(expression))).getValue();
		} catch(OperatorException ex) {
            ex.printStackTrace();
            throw new RuntimeException("表达式：\"" + expression + "\" 执行异常");
		} catch(ParseException e) {
			e.printStackTrace();
            throw new RuntimeException("表达式：\"" + expression + "\" 执行异常");
		}
		return result;
	}
}
