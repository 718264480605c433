/*
 * Named operand for the expression evaluator. A Variable pairs a required name with the data type
 * and value held by Operand, and of() infers the type from a Java value.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public class Variable extends Operand
{
    String name;

    public String getName() {
        return name;
    }

    /**
     * Creates a variable with no type or value yet; the name is still required.
     */
    public Variable(String name) {
        this(name, (DataType) null, (Object) null);
    }

    public void setDataType(DataType dataType) {
        // Operand's onDataTypeChanged hook runs after every type change made here.
        this.dataType = dataType;
        onDataTypeChanged();
    }

    public Variable(String name, DataType dataType, Object obj) {
        super(dataType, obj);
        if (name == null) {
            throw new IllegalArgumentException("非法参数：变量名为空");
        }
        this.name = name;
    }

    /**
     * Types are tested in order: Boolean, Date, Double, Float, Integer, Long, String, List, then
     * any other object as OBJECT, and null becomes DATATYPE_NULL. For example, of("n", 5L) yields
     * LONG and an ArrayList yields LIST.
     */
    public static Variable of(String name, Object obj) {
        if (obj instanceof Boolean) {
            return new Variable(name, DataType.DATATYPE_BOOLEAN, obj);
        } else if (obj instanceof Date) {
            return new Variable(name, DataType.DATATYPE_DATE, obj);
        } else if (obj instanceof Double) {
            return new Variable(name, DataType.DATATYPE_DOUBLE, obj);
        } else if (obj instanceof Float) {
            return new Variable(name, DataType.DATATYPE_FLOAT, obj);
        } else if (obj instanceof Integer) {
            return new Variable(name, DataType.DATATYPE_INT, obj);
        } else if (obj instanceof Long) {
            return new Variable(name, DataType.DATATYPE_LONG, obj);
        } else if (obj instanceof String) {
            return new Variable(name, DataType.DATATYPE_STRING, obj);
        } else if (obj instanceof List) {
            return new Variable(name, DataType.DATATYPE_LIST, obj);
        } else if (obj instanceof Object) {
            return new Variable(name, DataType.DATATYPE_OBJECT, obj);
        } else if (obj != null) {
            throw new IllegalArgumentException("非法参数：无法识别的变量类型");
        } else {
            return new Variable(name, DataType.DATATYPE_NULL, obj);
        }
    }

    @Override
    public boolean equals(Object obj){
        if ( obj == this ) {
            return true ;
        }

        if ( obj instanceof Variable ) {
            // Equality requires Operand's own equality and the same non-null name.
            if ( super.equals(obj) ) {
                Variable var = (Variable) obj;
                if (this.name != null && this.name.equals(var.name))
                    return true;
            }
        }

        return false;
    }
}
