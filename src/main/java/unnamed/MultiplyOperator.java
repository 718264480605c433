/*
 * Multiplication operator for the formula evaluator, taking exactly two operands. The first
 * evaluate resolves formula operands to their default value, then rejects null, boolean, date,
 * string and list types. It multiplies in the widest numeric type present, checking double first,
 * then float, then long, and otherwise int. The positional evaluate applies the same count and
 * type checks, reporting them as OperatorException with the symbol and position, but it returns a
 * zero of the type the product would have instead of multiplying. The Chinese messages mean
 * "parameter count mismatch", "parameter is empty" and "parameter type error".
 */
package unnamed;

public class MultiplyOperator implements Operator
{
  /**
   * The symbol of this constant is included in every error message.
   */
  public static final OperatorType OPERATOR = OperatorType.MUTI;
  
  @Override
  public TypedDataItem evaluate(TypedDataItem[] operands)
    throws OperatorException
  {
    if ((operands == null) || (2 != operands.length)) {
      throw new IllegalArgumentException("操作符\"" + OPERATOR.getSymbol() + "参数个数不匹配");
    }
    // Index 1 is read as the first factor and index 0 as the second; since multiplication
    // commutes, the order does not change the result.
    Operand operand1 = operands[1];
    if ((operand1 == null) || (operand1.getValue() == null)) {
      throw new NullPointerException("操作符\"" + OPERATOR.getSymbol() + "\"参数为空");
    }
    Operand operand2 = operands[0];
    if ((operand2 == null) || (operand2.getValue() == null)) {
      throw new NullPointerException("操作符\"" + OPERATOR.getSymbol() + "\"参数为空");
    }
    // Formulas are resolved before the type check, so a formula whose default value is a string is
    // still rejected.
    if (operand1.isFormula()) {
      operand1 = ((FormulaToken)operand1.getValue()).evaluateDefault();
    }
    if (operand2.isFormula()) {
      operand2 = ((FormulaToken)operand2.getValue()).evaluateDefault();
    }
    if ((Operand.DataType.DATATYPE_NULL == operand1.getDataType()) || (Operand.DataType.DATATYPE_NULL == operand2.getDataType()) || (Operand.DataType.DATATYPE_BOOLEAN == operand1.getDataType()) || (Operand.DataType.DATATYPE_BOOLEAN == operand2.getDataType()) || (Operand.DataType.DATATYPE_DATE == operand1.getDataType()) || (Operand.DataType.DATATYPE_DATE == operand2.getDataType()) || (Operand.DataType.DATATYPE_STRING == operand1.getDataType()) || (Operand.DataType.DATATYPE_STRING == operand2.getDataType()) || (Operand.DataType.DATATYPE_LIST == operand1.getDataType()) || (Operand.DataType.DATATYPE_LIST == operand2.getDataType())) {
      throw new IllegalArgumentException("操作符\"" + OPERATOR.getSymbol() + "\"参数类型错误");
    }
    // For example, 3 (INT) times 2.5 (DOUBLE) takes this branch and yields 7.5 as DOUBLE.
    if ((Operand.DataType.DATATYPE_DOUBLE == operand1.getDataType()) || (Operand.DataType.DATATYPE_DOUBLE == operand2.getDataType()))
    {
      Double product = Double.valueOf(operand1.getDoubleValue().doubleValue() * operand2.getDoubleValue().doubleValue());
      return new TypedDataItem(Operand.DataType.DATATYPE_DOUBLE, product);
    }
    if ((Operand.DataType.DATATYPE_FLOAT == operand1.getDataType()) || (Operand.DataType.DATATYPE_FLOAT == operand2.getDataType()))
    {
      Float product = Float.valueOf(operand1.getFloatValue().floatValue() * operand2.getFloatValue().floatValue());
      return new TypedDataItem(Operand.DataType.DATATYPE_FLOAT, product);
    }
    if ((Operand.DataType.DATATYPE_LONG == operand1.getDataType()) || (Operand.DataType.DATATYPE_LONG == operand2.getDataType()))
    {
      // Long multiplication wraps silently on overflow, following Java arithmetic.
      Long product = Long.valueOf(operand1.getLongValue().longValue() * operand2.getLongValue().longValue());
      return new TypedDataItem(Operand.DataType.DATATYPE_LONG, product);
    }
    // Reached for any type not excluded above and not double, float or long; int overflow wraps,
    // so 65536 × 65536 gives 0.
    Integer product = Integer.valueOf(operand1.getIntValue().intValue() * operand2.getIntValue().intValue());
    return new TypedDataItem(Operand.DataType.DATATYPE_INT, product);
  }
  
  @Override
  public TypedDataItem evaluate(int position, Operand[] operands)
    throws OperatorException
  {
    // A null array throws IllegalArgumentException, while a wrong count throws OperatorException
    // carrying the position.
    if (operands == null) {
      throw new IllegalArgumentException("运算操作符参数为空");
    }
    if (2 != operands.length) {
      throw new OperatorException("操作符\"" + OPERATOR.getSymbol() + "\"参数个数不匹配", OPERATOR.getSymbol(), position);
    }
    Operand operand1 = operands[1];
    Operand operand2 = operands[0];
    // Unlike the other evaluate, this one does not check operand values or resolve formulas.
    if ((operand1 == null) || (operand2 == null)) {
      throw new NullPointerException("操作符\"" + OPERATOR.getSymbol() + "\"参数为空");
    }
    if ((Operand.DataType.DATATYPE_NULL == operand1.getDataType()) || (Operand.DataType.DATATYPE_NULL == operand2.getDataType()) || (Operand.DataType.DATATYPE_BOOLEAN == operand1.getDataType()) || (Operand.DataType.DATATYPE_BOOLEAN == operand2.getDataType()) || (Operand.DataType.DATATYPE_DATE == operand1.getDataType()) || (Operand.DataType.DATATYPE_DATE == operand2.getDataType()) || (Operand.DataType.DATATYPE_STRING == operand1.getDataType()) || (Operand.DataType.DATATYPE_STRING == operand2.getDataType()) || (Operand.DataType.DATATYPE_LIST == operand1.getDataType()) || (Operand.DataType.DATATYPE_LIST == operand2.getDataType())) {
      throw new OperatorException("操作符\"" + OPERATOR.getSymbol() + "\"参数类型错误", OPERATOR.getSymbol(), position);
    }
    if ((Operand.DataType.DATATYPE_DOUBLE == operand1.getDataType()) || (Operand.DataType.DATATYPE_DOUBLE == operand2.getDataType()))
    {
      Double zero = Double.valueOf(0.0D);
      return new TypedDataItem(Operand.DataType.DATATYPE_DOUBLE, zero);
    }
    if ((Operand.DataType.DATATYPE_FLOAT == operand1.getDataType()) || (Operand.DataType.DATATYPE_FLOAT == operand2.getDataType()))
    {
      Float zero = Float.valueOf(0.0F);
      return new TypedDataItem(Operand.DataType.DATATYPE_FLOAT, zero);
    }
    if ((Operand.DataType.DATATYPE_LONG == operand1.getDataType()) || (Operand.DataType.DATATYPE_LONG == operand2.getDataType()))
    {
      Long zero = Long.valueOf(0L);
      return new TypedDataItem(Operand.DataType.DATATYPE_LONG, zero);
    }
    Integer zero = Integer.valueOf(0);
    return new TypedDataItem(Operand.DataType.DATATYPE_INT, zero);
  }
}
