package unnamed;

/**
 * The operators of the engine: symbol, binding priority (higher binds tighter) and operand
 * count. Each has its Operator class, made on first use.
 */
public enum OperatorType {
    NOT("!", 80, 1, NotOperator.class),
    MUTI("*", 70, 2, MultiplyOperator.class),
    MINUS("-", 60, 2, MinusOperator.class),
    GT(">", 50, 2, GreaterThanOperator.class),
    GE(">=", 50, 2, GreaterEqualOperator.class),
    LE("<=", 50, 2, LessEqualOperator.class),
    NEQ("!=", 40, 2, NotEqualOperator.class),
    QUES("?", 10, 2, UnsupportedOperator.class);

    private final String symbol;
    private final int priority;
    private final int operandCount;
    private final Class<? extends Operator> operatorClass;
    private volatile Operator operator;

    OperatorType(String symbol, int priority, int operandCount, Class<? extends Operator> operatorClass) {
        this.symbol = symbol;
        this.priority = priority;
        this.operandCount = operandCount;
        this.operatorClass = operatorClass;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getPriority() {
        return priority;
    }

    public int getOperandCount() {
        return operandCount;
    }

    /** The operator with this symbol, or null. */
    public static OperatorType of(String symbol) {
        for (OperatorType type : values()) {
            if (type.symbol.equals(symbol)) {
                return type;
            }
        }
        return null;
    }

    /** Checks the argument types; the result has the type the operation gives. */
    public TypedDataItem checkType(String text, Operand[] args) throws OperatorException {
        return operator().evaluate(-1, args);
    }

    public TypedDataItem calculate(TypedDataItem[] args) throws OperatorException {
        return operator().evaluate(args);
    }

    private Operator operator() throws OperatorException {
        if (operator == null) {
            try {
                operator = operatorClass.newInstance();
            } catch (Exception e) {
                throw new OperatorException("操作符\"" + symbol + "\"不可用");
            }
        }
        return operator;
    }
}
