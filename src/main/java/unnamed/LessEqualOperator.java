/*
 * Implements the less-or-equal comparison for an expression evaluator. The array overload needs
 * exactly two operands and tests array[1] <= array[0]. It first expands formula operands to their
 * default result. Dates are compared chronologically, strings either as versions or
 * lexicographically, and the four numeric types as doubles, each giving a boolean TypedDataItem.
 * The overload that takes n validates the count, nulls and types, and returns FALSE for each input
 * it accepts.
 */
package unnamed;

public class LessEqualOperator implements Operator
{
    /**
     * Supplies the symbol used in every error message.
     */
    public static final OperatorType operator = OperatorType.LE;
    
    @Override
    public TypedDataItem evaluate(final TypedDataItem[] array) throws OperatorException {
        // A null array or a count other than two raises IllegalArgumentException, not
        // OperatorException.
        if (array == null || array.length != 2) {
            throw new IllegalArgumentException("操作符\"" + LessEqualOperator.operator.getSymbol() + "参数个数不匹配");
        }
        // array[1] is the left side. For example, array[1] = 3 and array[0] = 5 gives 3 <= 5,
        // which is TRUE.
        Operand operand = array[1];
        if (operand == null || operand.getValue() == null) {
            throw new NullPointerException("操作符\"" + LessEqualOperator.operator.getSymbol() + "\"参数为空");
        }
        Operand operand2 = array[0];
        if (operand2 == null || operand2.getValue() == null) {
            throw new NullPointerException("操作符\"" + LessEqualOperator.operator.getSymbol() + "\"参数为空");
        }
        // The cast assumes a formula operand's value is a FormulaToken. The evaluated result then
        // decides the data type checked below.
        if (operand.isFormula()) {
            operand = ((FormulaToken)operand.getValue()).evaluateDefault();
        }
        if (operand2.isFormula()) {
            operand2 = ((FormulaToken)operand2.getValue()).evaluateDefault();
        }
        // Equal dates give compareTo 0, so the result is TRUE.
        if (Operand.DataType.DATATYPE_DATE == operand.getDataType() && Operand.DataType.DATATYPE_DATE == operand2.getDataType()) {
            if (operand.getDate().compareTo(operand2.getDate()) <= 0) {
                return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
            return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        }
        else if (Operand.DataType.DATATYPE_STRING == operand.getDataType() && Operand.DataType.DATATYPE_STRING == operand2.getDataType()) {
            // VersionUtils decides, from array[1] and both strings, whether a version comparison
            // applies. If not, String.compareTo compares UTF-16 code units, so "10" <= "9" is
            // TRUE.
            if (VersionUtils.isUpgradeAllowed(array[1], operand.getStringValue(), operand2.getStringValue())) {
                if (VersionUtils.compareVersions(operand.getStringValue(), operand2.getStringValue()) <= 0) {
                    return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
                }
                return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            }
            else {
                if (operand.getStringValue().compareTo(operand2.getStringValue()) <= 0) {
                    return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
                }
                return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            }
        }
        else {
            // Either side outside DOUBLE, FLOAT, LONG and INT fails here. This covers booleans and
            // mixed pairs such as a date with a number.
            if ((Operand.DataType.DATATYPE_DOUBLE != operand.getDataType() && Operand.DataType.DATATYPE_FLOAT != operand.getDataType() && Operand.DataType.DATATYPE_LONG != operand.getDataType() && Operand.DataType.DATATYPE_INT != operand.getDataType()) || (Operand.DataType.DATATYPE_DOUBLE != operand2.getDataType() && Operand.DataType.DATATYPE_FLOAT != operand2.getDataType() && Operand.DataType.DATATYPE_LONG != operand2.getDataType() && Operand.DataType.DATATYPE_INT != operand2.getDataType())) {
                throw new IllegalArgumentException("操作符\"" + LessEqualOperator.operator.getSymbol() + "\"参数类型错误");
            }
            // Each side is widened to double, so INT 2 against DOUBLE 2.0 compares equal and gives
            // TRUE. Double.compare orders NaN above every number.
            if (Double.compare(operand.getDoubleValue(), operand2.getDoubleValue()) <= 0) {
                return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
            return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        }
    }
    
    @Override
    public TypedDataItem evaluate(final int n, final Operand[] array) throws OperatorException {
        if (array == null) {
            throw new IllegalArgumentException("运算操作符参数为空");
        }
        if (array.length != 2) {
            throw new OperatorException("操作符\"" + LessEqualOperator.operator.getSymbol() + "\"参数个数不匹配", LessEqualOperator.operator.getSymbol(), n);
        }
        Operand operand = array[1];
        Operand operand2 = array[0];
        // Only the operands are checked for null here, not their values, and formulas are not
        // expanded.
        if (operand == null || operand2 == null) {
            throw new NullPointerException("操作符\"" + LessEqualOperator.operator.getSymbol() + "\"参数为空");
        }
        // Date pairs and string pairs return FALSE without any comparison.
        if (Operand.DataType.DATATYPE_DATE == operand.getDataType() && Operand.DataType.DATATYPE_DATE == operand2.getDataType()) {
            return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        }
        if (Operand.DataType.DATATYPE_STRING == operand.getDataType() && Operand.DataType.DATATYPE_STRING == operand2.getDataType()) {
            return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        }
        if ((Operand.DataType.DATATYPE_DOUBLE != operand.getDataType() && Operand.DataType.DATATYPE_FLOAT != operand.getDataType() && Operand.DataType.DATATYPE_LONG != operand.getDataType() && Operand.DataType.DATATYPE_INT != operand.getDataType()) || (Operand.DataType.DATATYPE_DOUBLE != operand2.getDataType() && Operand.DataType.DATATYPE_FLOAT != operand2.getDataType() && Operand.DataType.DATATYPE_LONG != operand2.getDataType() && Operand.DataType.DATATYPE_INT != operand2.getDataType())) {
            throw new OperatorException("操作符\"" + LessEqualOperator.operator.getSymbol() + "\"参数类型错误");
        }
        // Numeric pairs that pass the type check also give FALSE; this overload does not compare
        // values.
        return new TypedDataItem(Operand.DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
    }
}
