/*
 * Implements the not-equal operator over two typed operands and returns a boolean TypedDataItem.
 * The array overload compares values after resolving formula operands through evaluateDefault. The
 * positional overload checks only the operand count and the type pairing, reports errors as
 * OperatorException with the operator position, and returns FALSE for every pairing it accepts.
 * Both reject list operands and mismatched type pairs.
 */
package unnamed;

import unnamed.Operand.DataType;

public class NotEqualOperator implements Operator {
    public static final OperatorType NOT_EQUAL = OperatorType.NEQ;
    
    /**
     * The result is TRUE when the operands differ. A null array or a wrong count throws
     * IllegalArgumentException, and a null element throws NullPointerException, before any formula
     * is evaluated.
     */
    @Override
    public TypedDataItem evaluate(TypedDataItem[] operands) throws OperatorException {
        TypedDataItem ret = null;
        if(operands == null || operands.length != 2) {
            throw new IllegalArgumentException("操作符\"" + NOT_EQUAL.getSymbol() + "参数个数不匹配");
        }
        
        Operand operand1 = operands[1]; //参数2
        Operand operand0 = operands[0]; //参数1
        if(operand0 == null || operand1 == null) {
            throw new NullPointerException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数为空");
        }
        
        // Formula operands are replaced by their default evaluation before any type is read, so
        // the type checks below see the formula's result and not the formula.
        if (operand1.isFormula()){
            FormulaToken formula = (FormulaToken) operand1.getValue();
            operand1 = formula.evaluateDefault();
        }

        if (operand0.isFormula()){
            FormulaToken formula = (FormulaToken) operand0.getValue();
            operand0 = formula.evaluateDefault();
        }
        
        //如果是列表类型参数抛出异常
        if(DataType.DATATYPE_LIST == operand1.getDataType() || DataType.DATATYPE_LIST == operand0.getDataType()) {
            throw new IllegalArgumentException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数类型错误");
        } else if(DataType.DATATYPE_NULL == operand1.getDataType()) { //开始比较基本类型
            if(operand0.getValue() != null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            }
        } else if(DataType.DATATYPE_NULL == operand0.getDataType()) {
            if(operand1.getValue() != null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            }
        } else if (DataType.DATATYPE_BOOLEAN == operand1.getDataType() && DataType.DATATYPE_BOOLEAN == operand0.getDataType()){ //处理布尔类型，直接比较是非均可
            Boolean b1 = operand1.getBoolean();
            Boolean b0 = operand0.getBoolean();
            // The boolean, date, string and object branches handle nulls the same way: one null
            // and one non-null give TRUE, two nulls give FALSE, and otherwise equals decides. For
            // example b1=null and b0=true gives TRUE.
            if(b1 != null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, !b1.equals(b0));
            } else if(b0 == null) { //左右都为null,为等于关系
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
        } else if (DataType.DATATYPE_DATE == operand1.getDataType() && DataType.DATATYPE_DATE == operand0.getDataType()) { //处理系统日期类型
            // Dates are compared as the strings getDate returns, so the same moment written as
            // different text counts as unequal.
            String t1 = operand1.getDate();
            String t0 = operand0.getDate();
            if(t1 != null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, !t1.equals(t0));
            } else if(t0 == null) { //左右都为null，相等
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
        } else if (DataType.DATATYPE_STRING == operand1.getDataType() && DataType.DATATYPE_STRING == operand0.getDataType()) { //处理字符串类型
            String s1 = operand1.getStringValue();
            String s0 = operand0.getStringValue();
            if(s1 != null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, !s1.equals(s0));
            } else if(s0 == null) { //左右都为null，相等
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
        } else if ((DataType.DATATYPE_DOUBLE == operand1.getDataType() || DataType.DATATYPE_FLOAT == operand1.getDataType() || DataType.DATATYPE_LONG == operand1.getDataType() || DataType.DATATYPE_INT == operand1.getDataType())
                && (DataType.DATATYPE_DOUBLE == operand0.getDataType() || DataType.DATATYPE_FLOAT == operand0.getDataType() || DataType.DATATYPE_LONG == operand0.getDataType() || DataType.DATATYPE_INT == operand0.getDataType())
                ) {   //处理数字
            // Any mix of double, float, long and int is widened to Double and compared with
            // Double.compare. So int 3 and double 3.0 are equal and give FALSE, NaN equals NaN,
            // and 0.0 against -0.0 gives TRUE.
            Double d1 = operand1.getDoubleValue();
            Double d0 = operand0.getDoubleValue();
            if(d1 != null && d0 != null) {
                int r = Double.compare(d1, d0);
                if(r != 0) {
                    ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
                } else {
                    ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
                }
            } else if(d1 == null && d0 == null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
        } else if (DataType.DATATYPE_OBJECT == operand1.getDataType() && DataType.DATATYPE_OBJECT == operand0.getDataType()) { //处理类
            Object o1 = operand1.getValue();
            Object o0 = operand0.getValue();
            if(o1 != null) {
                // Uses operand1's equals method, so the second operand's class decides equality.
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, !o1.equals(o0));
            } else if(o0 == null) {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
            } else {
                ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.TRUE);
            }
        } else {
            // Any other pairing is rejected, such as a string with a number or a boolean with a
            // date.
            throw new IllegalArgumentException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数类型错误");
        }
        return ret;
        
    }

    /**
     * Never reads values or resolves formulas. After the count and null checks, each accepted type
     * pairing gives FALSE, and the other pairings throw OperatorException carrying the symbol and
     * oprPos.
     */
    @Override
    public TypedDataItem evaluate(int oprPos, Operand[] operands) throws OperatorException {
        TypedDataItem ret = null;
        if(operands == null) {
            throw new IllegalArgumentException("运算操作符参数为空");
        }
        
        if(operands.length != 2) {
            throw new OperatorException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数个数不匹配", NOT_EQUAL.getSymbol(), oprPos);
        }

        Operand operand1 = operands[1]; //参数2
        Operand operand0 = operands[0]; //参数1
        
        if(operand0 == null || operand1 == null) {
            throw new NullPointerException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数为空");
        }
        //如果是列表类型参数抛出异常
        if(DataType.DATATYPE_LIST == operand1.getDataType() || DataType.DATATYPE_LIST == operand0.getDataType()) {
            throw new OperatorException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数类型错误", NOT_EQUAL.getSymbol(), oprPos);
        } else if(DataType.DATATYPE_NULL == operand1.getDataType() || DataType.DATATYPE_NULL == operand0.getDataType()) { //开始比较基本类型
            // Unlike the array overload, a NULL-typed side here gives FALSE whatever the other
            // side holds.
            ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else if (DataType.DATATYPE_BOOLEAN == operand1.getDataType() && DataType.DATATYPE_BOOLEAN == operand0.getDataType()){ //处理布尔类型，直接比较是非均可
            ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else if (DataType.DATATYPE_DATE == operand1.getDataType() && DataType.DATATYPE_DATE == operand0.getDataType()){ //处理系统日期类型
            ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else if (DataType.DATATYPE_STRING == operand1.getDataType() && DataType.DATATYPE_STRING == operand0.getDataType()){ //处理字符串类型
            ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else if ((DataType.DATATYPE_DOUBLE == operand1.getDataType() || DataType.DATATYPE_FLOAT == operand1.getDataType() || DataType.DATATYPE_LONG == operand1.getDataType() || DataType.DATATYPE_INT == operand1.getDataType())
                && (DataType.DATATYPE_DOUBLE == operand0.getDataType() || DataType.DATATYPE_FLOAT == operand0.getDataType() || DataType.DATATYPE_LONG == operand0.getDataType() || DataType.DATATYPE_INT == operand0.getDataType())) {   //处理数字
            ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else if (DataType.DATATYPE_OBJECT == operand1.getDataType() && DataType.DATATYPE_OBJECT == operand0.getDataType()) { //处理类
            ret = new TypedDataItem(DataType.DATATYPE_BOOLEAN, Boolean.FALSE);
        } else {
            throw new OperatorException("操作符\"" + NOT_EQUAL.getSymbol() + "\"参数类型错误", NOT_EQUAL.getSymbol(), oprPos);
        }
        return ret;
    }
}
