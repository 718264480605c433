/*
 * Implements the greater-or-equal operator of the expression evaluator as two evaluate overloads.
 * The TypedDataItem form checks for two non-null operands and reduces formula operands to their
 * default value. It then compares dates, strings or numbers and wraps the outcome in a boolean
 * item. The position form checks only operand count, nulls and types, and reports count and type
 * errors as OperatorException with the operator symbol.
 */
package unnamed;

import unnamed.Operand.DataType;

public class GreaterEqualOperator implements Operator {
    public static final OperatorType operator = OperatorType.GE;

    @Override
    public TypedDataItem evaluate(TypedDataItem[] items) throws OperatorException {
        if (items == null || items.length != 2) {
            throw new IllegalArgumentException("操作符\"" + operator.getSymbol() + "参数个数不匹配");
        }
        // Operands are checked right first, then left, so a null in either position raises the
        // same NullPointerException.
        Operand rightItem = items[1];
        if (rightItem == null || rightItem.getValue() == null) {
            throw new NullPointerException("操作符\"" + operator.getSymbol() + "\"参数为空");
        }
        Operand leftItem = items[0];
        if (leftItem == null || leftItem.getValue() == null) {
            throw new NullPointerException("操作符\"" + operator.getSymbol() + "\"参数为空");
        }
        // Formulas are evaluated before the type checks, so the branches below see the type of the
        // resulting value rather than a formula.
        if (rightItem.isFormula()) {
            rightItem = ((FormulaToken) rightItem.getValue()).evaluateDefault();
        }
        if (leftItem.isFormula()) {
            leftItem = ((FormulaToken) leftItem.getValue()).evaluateDefault();
        }
        // Each branch compares the second item against the first and yields TRUE when the second
        // is not less than the first.
        if (DataType.DATATYPE_DATE == rightItem.getDataType() && DataType.DATATYPE_DATE == leftItem.getDataType()) {
            if (rightItem.getDate().compareTo(leftItem.getDate()) >= 0) {
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
            return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else if (DataType.DATATYPE_STRING == rightItem.getDataType() && DataType.DATATYPE_STRING == leftItem.getDataType()) {
            // When VersionUtils accepts the pair, the strings are compared as versions. Otherwise
            // plain String.compareTo orders them by UTF-16 code units, so "10" sorts below "9".
            if (VersionUtils.isUpgradeAllowed(items[1], rightItem.getStringValue(), leftItem.getStringValue())) {
                if (VersionUtils.compareVersions(rightItem.getStringValue(), leftItem.getStringValue()) >= 0) {
                    return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
                }
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else if (rightItem.getStringValue().compareTo(leftItem.getStringValue()) >= 0) {
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            } else {
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            }
        } else if ((DataType.DATATYPE_DOUBLE != rightItem.getDataType() && DataType.DATATYPE_FLOAT != rightItem.getDataType() && DataType.DATATYPE_LONG != rightItem.getDataType() && DataType.DATATYPE_INT != rightItem.getDataType()) || (DataType.DATATYPE_DOUBLE != leftItem.getDataType() && DataType.DATATYPE_FLOAT != leftItem.getDataType() && DataType.DATATYPE_LONG != leftItem.getDataType() && DataType.DATATYPE_INT != leftItem.getDataType())) {
            throw new IllegalArgumentException("操作符\"" + operator.getSymbol() + "\"参数类型错误");
        } else if (Double.compare(rightItem.getDoubleValue(), leftItem.getDoubleValue()) >= 0) {
            return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
        } else {
            return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        }
    }

    @Override
    public TypedDataItem evaluate(int position, Operand[] operands) throws OperatorException {
        // A null array raises IllegalArgumentException, while a wrong count raises
        // OperatorException carrying the position for error reporting.
        if (operands == null) {
            throw new IllegalArgumentException("运算操作符参数为空");
        } else if (operands.length != 2) {
            throw new OperatorException("操作符\"" + operator.getSymbol() + "\"参数个数不匹配", operator.getSymbol(), position);
        } else {
            Operand rightItem = operands[1];
            Operand leftItem = operands[0];
            if (rightItem == null || leftItem == null) {
                throw new NullPointerException("操作符\"" + operator.getSymbol() + "\"参数为空");
            } else if (DataType.DATATYPE_DATE == rightItem.getDataType() && DataType.DATATYPE_DATE == leftItem.getDataType()) {
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else if (DataType.DATATYPE_STRING == rightItem.getDataType() && DataType.DATATYPE_STRING == leftItem.getDataType()) {
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else if ((DataType.DATATYPE_DOUBLE != rightItem.getDataType() && DataType.DATATYPE_FLOAT != rightItem.getDataType() && DataType.DATATYPE_LONG != rightItem.getDataType() && DataType.DATATYPE_INT != rightItem.getDataType()) || (DataType.DATATYPE_DOUBLE != leftItem.getDataType() && DataType.DATATYPE_FLOAT != leftItem.getDataType() && DataType.DATATYPE_LONG != leftItem.getDataType() && DataType.DATATYPE_INT != leftItem.getDataType())) {
                throw new OperatorException("操作符\"" + operator.getSymbol() + "\"参数类型错误");
            } else {
                return new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            }
        }
    }
}
