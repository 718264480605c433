/*
 * Wraps one parsed formula token with its argument values, works out the token's result type when
 * it is built, and evaluates it later. Function tokens go through FunctionRegistry for both typing
 * and calling. Operator tokens use their OperatorType, and an optional Chooser can supply the
 * result instead of the operator's own calculation.
 */
package unnamed;

public class FormulaToken {
	private Token token = null;
	private TypedDataItem[] arguments = null;
	private Operand.DataType resultType;

	public FormulaToken(Token node, TypedDataItem[] args)
			throws OperatorException {
        this(node, args, true);
	}

    /**
     * With resolveTypes false, an operator token is typed as DATATYPE_OBJECT without calling
     * checkType. Tokens that are neither functions nor operators leave resultType null.
     */
    public FormulaToken(Token node, TypedDataItem[] args, boolean resolveTypes)
            throws OperatorException {
        this.token = node;
        this.arguments = args;
        if (Token.TokenType.ETOKEN_TYPE_FUNCTION == node.getType())
        {

            // The array cast works only if args really is an Operand array at run time; otherwise
            // a ClassCastException is thrown here.
            Operand result = FunctionRegistry.resolveType(
                    node.getFunctionName(), node.getText(),
                    (Operand[]) args);
            resultType = result.getDataType();
        }
        else if (Token.TokenType.ETOKEN_TYPE_OPERATOR == node.getType())
        {
            if (resolveTypes) {
                OperatorType operator = node.getOperator();
                Operand ret = operator.checkType(node.getText(), this.arguments);
                resultType = ret.getDataType();
            } else {
                resultType = Operand.DataType.DATATYPE_OBJECT;
            }
        }
    }

	public Operand.DataType getResultType() {
		return resultType;
	}

	public Token getToken() {
		return token;
	}

	public TypedDataItem evaluateDefault() throws OperatorException {
		return evaluate(null);
	}

	public TypedDataItem evaluate(Chooser<TypedDataItem> chooser) throws OperatorException
	{
		if (Token.TokenType.ETOKEN_TYPE_OPERATOR == token.getType())
		{
			OperatorType operator = token.getOperator();
            // With two or more arguments, the pair handed to the chooser is reversed: arg1 is
            // arguments[1] and arg2 is arguments[0]. With one argument, arg2 stays null.
            TypedDataItem arg1 = this.arguments[0];
            TypedDataItem arg2 = null;
            if (this.arguments.length > 1) {
                arg1 = this.arguments[1];
                arg2 = this.arguments[0];
            }
			if (chooser != null) {
                if (chooser.isBetter(operator, arg1, arg2)) {
                    return chooser.choose(operator, arg1, arg2);
                }
			}
			return operator.calculate(this.arguments);
		}

		if (Token.TokenType.ETOKEN_TYPE_FUNCTION == token.getType())
		{
            return FunctionRegistry.call(token.getFunctionName(), token.getText(),
					this.arguments);
		}

		throw new OperatorException("不支持的Reference执行异常");
	}
}
