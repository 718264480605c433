package unnamed;

/**
 * An element of a parsed expression: a constant, a variable, an operator, a function or a
 * separator, with its text and position in the expression.
 */
public class Token {
    /** Kinds of elements. */
    public enum TokenType {
        ETOKEN_TYPE_CONSTANT, ETOKEN_TYPE_VARIABLE, ETOKEN_TYPE_OPERATOR, ETOKEN_TYPE_FUNCTION, ETOKEN_TYPE_SPLITOR
    }

    private final TokenType type;
    private final String text;
    private final int position;
    private TypedDataItem constant;
    private Variable variable;
    private OperatorType operator;
    private int argumentCount;

    private Token(TokenType type, String text, int position) {
        this.type = type;
        this.text = text;
        this.position = position;
    }

    static Token constant(String text, int position, TypedDataItem value) {
        Token token = new Token(TokenType.ETOKEN_TYPE_CONSTANT, text, position);
        token.constant = value;
        return token;
    }

    static Token variable(String text, int position, Variable value) {
        Token token = new Token(TokenType.ETOKEN_TYPE_VARIABLE, text, position);
        token.variable = value;
        return token;
    }

    static Token operator(String text, int position, OperatorType operator) {
        Token token = new Token(TokenType.ETOKEN_TYPE_OPERATOR, text, position);
        token.operator = operator;
        return token;
    }

    static Token function(String name, int position) {
        return new Token(TokenType.ETOKEN_TYPE_FUNCTION, name, position);
    }

    static Token splitor(String text, int position) {
        return new Token(TokenType.ETOKEN_TYPE_SPLITOR, text, position);
    }

    public TokenType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    public TypedDataItem getConstant() {
        return constant;
    }

    public Variable getVariable() {
        return variable;
    }

    public OperatorType getOperator() {
        return operator;
    }

    /** A function token's name (its text). */
    public String getFunctionName() {
        return text;
    }

    int getArgumentCount() {
        return argumentCount;
    }

    void setArgumentCount(int argumentCount) {
        this.argumentCount = argumentCount;
    }

    @Override
    public String toString() {
        return text;
    }
}
