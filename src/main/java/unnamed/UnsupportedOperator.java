/*
 * Operator for QUES whose two evaluate overloads both throw UnsupportedOperationException.
 */
package unnamed;

public class UnsupportedOperator implements Operator {
	
	public static final OperatorType operator = OperatorType.QUES;

	@Override
	public TypedDataItem evaluate(TypedDataItem[] arguments) {
		// The message names the operator by its symbol.
		throw new UnsupportedOperationException("操作符\"" + operator.getSymbol() + "不支持该方法");
	}

	@Override
	public TypedDataItem evaluate(int index, Operand[] arguments) {
		throw new UnsupportedOperationException("操作符\"" + operator.getSymbol() + "不支持该方法");
	}

}
