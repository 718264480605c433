package unnamed;

/**
 * An operator of the expression engine. Arguments come right operand first: for "a - b",
 * args[1] is a and args[0] is b.
 */
public interface Operator {
    /** Computes the result. */
    TypedDataItem evaluate(TypedDataItem[] args) throws OperatorException;

    /** Checks the argument types while parsing; returns a value of the result type. */
    TypedDataItem evaluate(int position, Operand[] args) throws OperatorException;
}
