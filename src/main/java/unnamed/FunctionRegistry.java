package unnamed;

/**
 * Functions callable in expressions. The code defines none, so every call is refused as an
 * unknown function.
 */
public final class FunctionRegistry {
    private FunctionRegistry() {
    }

    /** Checks a call while parsing; the result has the function's result type. */
    public static Operand resolveType(String name, String text, Operand[] args) throws OperatorException {
        throw new OperatorException("函数\"" + name + "\"不存在", text, -1);
    }

    public static TypedDataItem call(String name, String text, TypedDataItem[] args) throws OperatorException {
        throw new OperatorException("函数\"" + name + "\"不存在", text, -1);
    }
}
