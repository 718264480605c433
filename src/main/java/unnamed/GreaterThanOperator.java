/*
 * Evaluates a two-operand comparison with operands given as left then right. The result is a
 * boolean item that is TRUE when the right operand compares greater than the left. Runtime
 * evaluation first resolves formula operands to their default values. It then compares dates by
 * compareTo, strings as versions or lexicographically, and any mix of double, float, long and int
 * as doubles. The position-taking overload only checks the operand count and types at
 * initialisation. It returns FALSE for every accepted pair.
 */
package unnamed;

/** 运算符 ">" */
public class GreaterThanOperator implements Operator {

	/**
	 * Supplies the symbol used in every error message thrown here.
	 */
	public static final OperatorType operator = OperatorType.GT;

	/**
	 * 运行时计算
	 * 
	 * @param args
	 *            第一项为左值，第二项为右值
	 */
	@Override
	public TypedDataItem evaluate(TypedDataItem[] args)
			throws OperatorException {
		// A wrong argument count at runtime is an IllegalArgumentException, not an
		// OperatorException.
		if (args == null || args.length != 2)
			throw new IllegalArgumentException("操作符\""
					+ operator.getSymbol() + "参数个数不匹配");

		Operand rigthOper = args[1];
		if (rigthOper == null || rigthOper.getValue() == null)
			throw new NullPointerException("操作符\"" + operator.getSymbol()
					+ "\"参数为空");

		Operand leftOper = args[0];
		if (leftOper == null || leftOper.getValue() == null)
			throw new NullPointerException("操作符\"" + operator.getSymbol()
					+ "\"参数为空");

		// Formulas are resolved only after the null checks, so the value of a formula's result is
		// never null-checked here.
		if (rigthOper.isFormula())
			rigthOper = ((FormulaToken) rigthOper.getValue()).evaluateDefault();

		if (leftOper.isFormula())
			leftOper = ((FormulaToken) leftOper.getValue()).evaluateDefault();

		// both Date
		if (Operand.DataType.DATATYPE_DATE == rigthOper.getDataType()
				&& Operand.DataType.DATATYPE_DATE == leftOper.getDataType()) {
			// TRUE only when the right date is strictly later than the left date.
			if (rigthOper.getDate().compareTo(leftOper.getDate()) > 0)
				return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
						Boolean.TRUE);
			else
				return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
						Boolean.FALSE);
		}

		// both String
		else if (Operand.DataType.DATATYPE_STRING == rigthOper.getDataType()
				&& Operand.DataType.DATATYPE_STRING == leftOper.getDataType()) {
			// The original args[1] is passed, not the resolved right operand. When this check
			// allows it, the strings are compared as versions; otherwise they are compared with
			// String.compareTo.
			if (VersionUtils.isUpgradeAllowed(args[1],
					rigthOper.getStringValue(), leftOper.getStringValue())) {
				if (VersionUtils.compareVersions(rigthOper.getStringValue(),
						leftOper.getStringValue()) > 0)
					return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
							Boolean.TRUE);
				else
					return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
							Boolean.FALSE);
			} else if (rigthOper.getStringValue().compareTo(leftOper.getStringValue()) > 0)
				return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
						Boolean.TRUE);
			else
				return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
						Boolean.FALSE);
		}

		// both number
		else if ((Operand.DataType.DATATYPE_DOUBLE == rigthOper.getDataType()
				|| Operand.DataType.DATATYPE_FLOAT == rigthOper.getDataType()
				|| Operand.DataType.DATATYPE_LONG == rigthOper.getDataType() || Operand.DataType.DATATYPE_INT == rigthOper
					.getDataType())
				&& (Operand.DataType.DATATYPE_DOUBLE == leftOper.getDataType() || Operand.DataType.DATATYPE_FLOAT == leftOper
					.getDataType()
					|| Operand.DataType.DATATYPE_LONG == leftOper.getDataType() || Operand.DataType.DATATYPE_INT == leftOper
					.getDataType())) {
			// Every numeric type is widened to double. Example: right int 3 and left double 2.5
			// compare as 3.0 versus 2.5, giving TRUE. Double.compare ranks NaN above every other
			// value.
			if (Double.compare(rigthOper.getDoubleValue(), leftOper.getDoubleValue()) > 0)
				return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
						Boolean.TRUE);
			else
				return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
						Boolean.FALSE);
		} else
			throw new IllegalArgumentException("操作符\"" + operator.getSymbol()
					+ "\"参数类型错误");
	}

	/**
	 * 初始化时检测参数类型是否正确
	 * 
	 * @param position
	 *            操作符在表达式中位置
	 * @param args
	 *            参数列表
	 * @return 运算结果
	 * @throws OperatorException
	 *             参数类型错误
	 */
	@Override
	public TypedDataItem evaluate(int position, Operand[] args)
			throws OperatorException {
		// A null array is an IllegalArgumentException, while a wrong count becomes an
		// OperatorException that carries the operator's position.
		if (args == null)
			throw new IllegalArgumentException("运算操作符参数为空");

		if (args.length != 2)
			throw new OperatorException("操作符\"" + operator.getSymbol()
					+ "\"参数个数不匹配", operator.getSymbol(), position);

		Operand rigthOper = args[1];
		Operand leftOper = args[0];
		if (rigthOper == null || leftOper == null)
			throw new NullPointerException("操作符\"" + operator.getSymbol()
					+ "\"参数为空");

		// Each accepted type pair yields FALSE, because this overload only validates types. The
		// values are left unevaluated.
		if (Operand.DataType.DATATYPE_DATE == rigthOper.getDataType()
				&& Operand.DataType.DATATYPE_DATE == leftOper.getDataType())
			return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
					Boolean.FALSE);

		else if (Operand.DataType.DATATYPE_STRING == rigthOper.getDataType()
				&& Operand.DataType.DATATYPE_STRING == leftOper.getDataType())
			return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
					Boolean.FALSE);

		else if ((Operand.DataType.DATATYPE_DOUBLE == rigthOper.getDataType()
				|| Operand.DataType.DATATYPE_FLOAT == rigthOper.getDataType()
				|| Operand.DataType.DATATYPE_LONG == rigthOper.getDataType() || Operand.DataType.DATATYPE_INT == rigthOper
					.getDataType())
				&& (Operand.DataType.DATATYPE_DOUBLE == leftOper.getDataType() || Operand.DataType.DATATYPE_FLOAT == leftOper
						.getDataType()
						|| Operand.DataType.DATATYPE_LONG == leftOper
						.getDataType() || Operand.DataType.DATATYPE_INT == leftOper.getDataType()))
			return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN,
					Boolean.FALSE);
		else
			throw new OperatorException("操作符\"" + operator.getSymbol()
					+ "\"参数类型错误");
	}
}
