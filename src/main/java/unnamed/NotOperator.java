/*
 * Implements logical NOT over formula operands through two evaluate overloads: one computes the
 * negation of its argument, the other only checks that the argument list fits the operator.
 */
package unnamed;

public class NotOperator implements Operator {

	/** 取反操作符 */
	public static final OperatorType NOT = OperatorType.NOT;

	public NotOperator() {
	}


	/** 对布尔参数取反 */
	@Override
	public TypedDataItem evaluate(TypedDataItem[] datas) throws OperatorException {
		// Exactly one argument is required; a wrong count raises IllegalArgumentException here,
		// whereas the checking overload uses OperatorException.
		if (datas == null || datas.length != 1) {
			throw new IllegalArgumentException("操作符\"" + NOT.getSymbol() + "参数个数不匹配");
		}

		Operand g1 = datas[0];
		if (g1 == null || g1.getValue() == null) {
			throw new NullPointerException("操作符\"" + NOT.getSymbol() + "\"参数为空");
		}
		Operand g2 = g1;
		// A formula operand is replaced by its default evaluation before the type check, so NOT
		// over a formula yielding true returns false.
		if (g2.isFormula()) {
			g2 = ((FormulaToken) g2.getValue()).evaluateDefault();
		}
		if (Operand.DataType.DATATYPE_BOOLEAN != g2.getDataType()) {
			throw new IllegalArgumentException("操作符\"" + NOT.getSymbol() + "\"参数类型错误");
		} else {
			Boolean result = !g2.getBoolean();
			return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, result);
		}
	}


	/** 校验参数，返回布尔类型的结果 */
	@Override
	public TypedDataItem evaluate(int argumentType, Operand[] gs) throws OperatorException {
		if (gs == null) {
			throw new IllegalArgumentException("运算操作符参数为空");
		} else if (gs.length != 1) {
			throw new OperatorException("操作符\"" + NOT.getSymbol() + "\"参数个数不匹配", NOT.getSymbol(), argumentType);
		} else {
			Operand g = gs[0];
			if (g == null) {
				throw new NullPointerException("操作符\"" + NOT.getSymbol() + "\"参数为空");
			} else {
				if (Operand.DataType.DATATYPE_BOOLEAN != g.getDataType()) {
					throw new OperatorException("操作符\"" + NOT.getSymbol() + "\"参数类型错误", NOT.getSymbol(), argumentType);
				} else {
					// Only count and type are validated; the operand's value is never read and the
					// result is false.
					return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, false);
				}
			}
		}
	}
}
