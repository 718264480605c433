/*
 * Binary subtraction for the formula evaluator, with two entry points. One computes the value. The
 * other only validates the operands and returns a zero of the result type. Operands arrive
 * reversed: operands[1] is the minuend and operands[0] the subtrahend. Both paths reject null,
 * boolean, date, string and list operands, and pick the result type by widening: double over float
 * over long, else int.
 */
package unnamed;

/**
 * 减法操作符
 */
public class MinusOperator implements Operator {
	public static final OperatorType OPERATOR_TYPE = OperatorType.MINUS;
	
	/**
	 * Formula operands are reduced through evaluateDefault first, so nested expressions are
	 * subtracted by their values. Count and type errors here surface as IllegalArgumentException,
	 * and null operands as NullPointerException.
	 */
	@Override
	public TypedDataItem evaluate(TypedDataItem[] operands) throws OperatorException {
		// 检查参数是否正确
		if(operands == null || operands.length != 2){
			throw new IllegalArgumentException("操作符\"" + OPERATOR_TYPE.getSymbol() + "参数个数不匹配");
		}
		// Example: operands {3, 10} yield 10 - 3 = 7.
		Operand operand1 = operands[1];
		if(operand1 == null || operand1.getValue() == null){
			throw new NullPointerException("操作符\"" + OPERATOR_TYPE.getSymbol() + "\"参数为空");
		}
		Operand operand2 = operands[0];
		if(operand2 == null || operand2.getValue() == null){
			throw new NullPointerException("操作符\"" + OPERATOR_TYPE.getSymbol() + "\"参数为空");
		}
		// 引用类型的操作数先取出其实际值
		if(operand1.isFormula()){
			operand1 = ((FormulaToken)operand1.getValue()).evaluateDefault();
		}
		if(operand2.isFormula()){
			operand2 = ((FormulaToken)operand2.getValue()).evaluateDefault();
		}
		//数字类型检查
		if(Operand.DataType.DATATYPE_NULL == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_NULL == operand2.getDataType()
				|| Operand.DataType.DATATYPE_BOOLEAN == operand1.getDataType()
				|| Operand.DataType.DATATYPE_BOOLEAN == operand2.getDataType()
				|| Operand.DataType.DATATYPE_DATE == operand1.getDataType()
				|| Operand.DataType.DATATYPE_DATE == operand2.getDataType()
				|| Operand.DataType.DATATYPE_STRING == operand1.getDataType()
				|| Operand.DataType.DATATYPE_STRING == operand2.getDataType()
				|| Operand.DataType.DATATYPE_LIST == operand1.getDataType()
				|| Operand.DataType.DATATYPE_LIST == operand2.getDataType()){
			throw new IllegalArgumentException("操作符\"" + OPERATOR_TYPE.getSymbol() + "\"参数类型错误");
		}
		
		// Example: an int 5 minus a double 1.5 takes this branch, reads both values as doubles and
		// yields DOUBLE 3.5.
		if(Operand.DataType.DATATYPE_DOUBLE == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_DOUBLE == operand2.getDataType()){
			Double result = operand1.getDoubleValue() - operand2.getDoubleValue();
			return new TypedDataItem(Operand.DataType.DATATYPE_DOUBLE, result);
		}else if(Operand.DataType.DATATYPE_FLOAT == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_FLOAT == operand2.getDataType()){
			Float result = operand1.getFloatValue() - operand2.getFloatValue();
			return new TypedDataItem(Operand.DataType.DATATYPE_FLOAT, result);
		}else if(Operand.DataType.DATATYPE_LONG == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_LONG == operand2.getDataType()){
			Long result = operand1.getLongValue() - operand2.getLongValue();
			return new TypedDataItem(Operand.DataType.DATATYPE_LONG, result);
		}else{
			// Long and int subtraction wrap on overflow rather than failing; for example,
			// Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
			Integer result = operand1.getIntValue() - operand2.getIntValue();
			return new TypedDataItem(Operand.DataType.DATATYPE_INT, result);
		}
	}
	
	/**
	 * 只检查参数，返回对应类型的零值
	 */
	@Override
	public TypedDataItem evaluate(int index, Operand[] operands)
			throws OperatorException {
		// Unlike the value path, a wrong count or type is reported as an OperatorException
		// carrying the operator symbol and index. Formula operands are not unwrapped here; their
		// own data type is checked.
		if(operands == null){
			throw new IllegalArgumentException("运算操作符参数为空");
		}
		if(operands.length != 2){
			throw new OperatorException("操作符\"" + OPERATOR_TYPE.getSymbol() + "\"参数个数不匹配",OPERATOR_TYPE.getSymbol(), index);
		}
		Operand operand1 = operands[1];
		Operand operand2 = operands[0];
		if(operand1 == null || operand2 == null){
			throw new NullPointerException("操作符\"" + OPERATOR_TYPE.getSymbol() + "\"参数为空");
		}
		//数字类型检查
		if(Operand.DataType.DATATYPE_NULL == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_NULL == operand2.getDataType()
				|| Operand.DataType.DATATYPE_BOOLEAN == operand1.getDataType()
				|| Operand.DataType.DATATYPE_BOOLEAN == operand2.getDataType()
				|| Operand.DataType.DATATYPE_DATE == operand1.getDataType()
				|| Operand.DataType.DATATYPE_DATE == operand2.getDataType()
				|| Operand.DataType.DATATYPE_STRING == operand1.getDataType()
				|| Operand.DataType.DATATYPE_STRING == operand2.getDataType()
				|| Operand.DataType.DATATYPE_LIST == operand1.getDataType()
				|| Operand.DataType.DATATYPE_LIST == operand2.getDataType()){
			throw new OperatorException("操作符\"" + OPERATOR_TYPE.getSymbol() + "\"参数类型错误",OPERATOR_TYPE.getSymbol(), index);
		}
		
		// Only the result type matters here. For example, a LONG and an INT operand give LONG 0
		// without reading either value.
		if(Operand.DataType.DATATYPE_DOUBLE == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_DOUBLE == operand2.getDataType()){
			return new TypedDataItem(Operand.DataType.DATATYPE_DOUBLE, 0.0d);
		}else if(Operand.DataType.DATATYPE_FLOAT == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_FLOAT == operand2.getDataType()){
			return new TypedDataItem(Operand.DataType.DATATYPE_FLOAT, 0.0f);
		}else if(Operand.DataType.DATATYPE_LONG == operand1.getDataType() 
				|| Operand.DataType.DATATYPE_LONG == operand2.getDataType()){
			return new TypedDataItem(Operand.DataType.DATATYPE_LONG, 0l);
		}else{
			return new TypedDataItem(Operand.DataType.DATATYPE_INT, 0);
		}
	}
}
