package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A typed value of the expression engine. A formula operand (isFormula) holds a FormulaToken as
 * its value, which the operators evaluate before use.
 */
public class Operand {
    /** Value types of the engine. */
    public enum DataType {
        DATATYPE_NULL, DATATYPE_BOOLEAN, DATATYPE_DATE, DATATYPE_DOUBLE, DATATYPE_FLOAT, DATATYPE_INT,
        DATATYPE_LONG, DATATYPE_STRING, DATATYPE_LIST, DATATYPE_OBJECT
    }

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    protected DataType dataType;
    protected Object data;
    private boolean formula;

    public Operand(DataType dataType, Object data) {
        this.dataType = dataType;
        this.data = data;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Object getValue() {
        return data;
    }

    public boolean isFormula() {
        return formula;
    }

    /** Marks the operand as a formula reference. */
    protected void isFlag(boolean formula) {
        this.formula = formula;
    }

    /** Called after the data type was changed. */
    protected void onDataTypeChanged() {
    }

    public Boolean getBoolean() {
        return data instanceof Boolean ? (Boolean) data : data == null ? null : Boolean.valueOf(data.toString());
    }

    public String getStringValue() {
        return data == null ? null : data.toString();
    }

    /** A date value as "yyyy-MM-dd HH:mm:ss" text, which orders and compares like the date. */
    public String getDate() {
        if (data instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) data);
        }
        return data == null ? null : data.toString();
    }

    public Double getDoubleValue() {
        return data == null ? null : Double.valueOf(number().doubleValue());
    }

    public Float getFloatValue() {
        return data == null ? null : Float.valueOf(number().floatValue());
    }

    public Long getLongValue() {
        return data == null ? null : Long.valueOf(number().longValue());
    }

    public Integer getIntValue() {
        return data == null ? null : Integer.valueOf(number().intValue());
    }

    private Number number() {
        return data instanceof Number ? (Number) data : Double.valueOf(data.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Operand)) {
            return false;
        }
        Operand other = (Operand) obj;
        return dataType == other.dataType && (data == null ? other.data == null : data.equals(other.data));
    }

    @Override
    public int hashCode() {
        return (dataType == null ? 0 : dataType.hashCode()) * 31 + (data == null ? 0 : data.hashCode());
    }

    @Override
    public String toString() {
        return dataType + ":" + data;
    }
}
