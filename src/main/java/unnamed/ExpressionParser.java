package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Parses and evaluates an expression over the variables of a ConfigMap: tokenize, then postfix
 * order (operator priorities, parentheses, function arguments), then calculate through
 * FormulaToken, with the map's Chooser if it has one.
 */
public class ExpressionParser {
    private final ConfigMap vars;

    public ExpressionParser(ConfigMap vars) {
        this.vars = vars != null ? vars : new ConfigMap();
    }

    public List<Token> tokenize(String expression) throws ParseException {
        TrackingStringReader reader = new TrackingStringReader(expression);
        List<Token> tokens = new ArrayList<Token>();
        try {
            Lexeme lexeme;
            while ((lexeme = reader.readNextToken()) != null) {
                tokens.add(convert(lexeme));
            }
        } catch (IOException e) {
            throw new ParseException(String.valueOf(e.getMessage()), reader.getPosition());
        } catch (RequestException e) {
            throw new ParseException(String.valueOf(e.getMessage()), reader.getPosition());
        }
        return tokens;
    }

    private Token convert(Lexeme lexeme) throws ParseException {
        String text = lexeme.getText();
        int position = lexeme.getPosition();
        try {
            switch (lexeme.getType()) {
                case NULL:
                    return constant(lexeme, Operand.DataType.DATATYPE_NULL, null);
                case STRING:
                    return constant(lexeme, Operand.DataType.DATATYPE_STRING, text);
                case BOOLEAN:
                    return constant(lexeme, Operand.DataType.DATATYPE_BOOLEAN, Boolean.valueOf(text));
                case INT:
                    return constant(lexeme, Operand.DataType.DATATYPE_INT, Integer.valueOf(text));
                case LONG:
                    return constant(lexeme, Operand.DataType.DATATYPE_LONG, Long.valueOf(text));
                case FLOAT:
                    return constant(lexeme, Operand.DataType.DATATYPE_FLOAT, Float.valueOf(text));
                case DOUBLE:
                    return constant(lexeme, Operand.DataType.DATATYPE_DOUBLE, Double.valueOf(text));
                case DATE:
                    String pattern = text.length() > 10 ? Operand.DATE_FORMAT : "yyyy-MM-dd";
                    return constant(lexeme, Operand.DataType.DATATYPE_DATE,
                            new SimpleDateFormat(pattern, Locale.US).parse(text));
                case VARIABLE:
                    return Token.variable(text, position, vars.getWrapped(text));
                case OPERATOR:
                    return Token.operator(text, position, OperatorType.of(text));
                case FUNCTION:
                    return Token.function(text, position);
                default:
                    return Token.splitor(text, position);
            }
        } catch (NumberFormatException e) {
            throw new ParseException("无效的数字：" + text, position);
        }
    }

    private static Token constant(Lexeme lexeme, Operand.DataType type, Object value) {
        return Token.constant(lexeme.getText(), lexeme.getPosition(), new TypedDataItem(type, value));
    }

    public List<Token> toPostfix(List<Token> tokens) throws ParseException {
        List<Token> out = new ArrayList<Token>();
        Deque<Token> stack = new ArrayDeque<Token>();
        Deque<int[]> argCounts = new ArrayDeque<int[]>();
        Token previous = null;
        for (Token token : tokens) {
            switch (token.getType()) {
                case ETOKEN_TYPE_CONSTANT:
                case ETOKEN_TYPE_VARIABLE:
                    out.add(token);
                    break;
                case ETOKEN_TYPE_FUNCTION:
                    stack.push(token);
                    break;
                case ETOKEN_TYPE_OPERATOR:
                    OperatorType type = token.getOperator();
                    if (type.getOperandCount() > 1) {
                        while (!stack.isEmpty() && stack.peek().getType() == Token.TokenType.ETOKEN_TYPE_OPERATOR
                                && stack.peek().getOperator().getPriority() >= type.getPriority()) {
                            out.add(stack.pop());
                        }
                    }
                    stack.push(token);
                    break;
                default:
                    String text = token.getText();
                    if ("(".equals(text)) {
                        boolean call = previous != null && previous.getType() == Token.TokenType.ETOKEN_TYPE_FUNCTION;
                        argCounts.push(new int[] {call ? 0 : -1});
                        stack.push(token);
                    } else {
                        while (!stack.isEmpty() && !"(".equals(stack.peek().getText())) {
                            out.add(stack.pop());
                        }
                        if (stack.isEmpty() || argCounts.isEmpty()) {
                            throw new ParseException("括号不匹配", token.getPosition());
                        }
                        int[] count = argCounts.peek();
                        boolean empty = previous != null && "(".equals(previous.getText())
                                && previous.getType() == Token.TokenType.ETOKEN_TYPE_SPLITOR;
                        if (",".equals(text)) {
                            if (count[0] < 0) {
                                throw new ParseException("逗号只能用于函数参数", token.getPosition());
                            }
                            count[0]++;
                        } else {
                            stack.pop();
                            argCounts.pop();
                            if (count[0] >= 0) {
                                Token function = stack.pop();
                                function.setArgumentCount(empty ? count[0] : count[0] + 1);
                                out.add(function);
                            }
                        }
                    }
            }
            previous = token;
        }
        while (!stack.isEmpty()) {
            Token token = stack.pop();
            if (token.getType() != Token.TokenType.ETOKEN_TYPE_OPERATOR) {
                throw new ParseException("括号不匹配", token.getPosition());
            }
            out.add(token);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public TypedDataItem calculate(List<Token> postfix) throws OperatorException, ParseException {
        Chooser<TypedDataItem> chooser = (Chooser<TypedDataItem>) vars.getHandler();
        Deque<TypedDataItem> stack = new ArrayDeque<TypedDataItem>();
        for (Token token : postfix) {
            switch (token.getType()) {
                case ETOKEN_TYPE_CONSTANT:
                    stack.push(token.getConstant());
                    break;
                case ETOKEN_TYPE_VARIABLE:
                    Variable v = token.getVariable();
                    stack.push(new TypedDataItem(v.getDataType(), v.getValue()));
                    break;
                default:
                    int n = token.getType() == Token.TokenType.ETOKEN_TYPE_OPERATOR
                            ? token.getOperator().getOperandCount() : token.getArgumentCount();
                    if (stack.size() < n) {
                        throw new ParseException("\"" + token.getText() + "\"缺少参数", token.getPosition());
                    }
                    TypedDataItem[] args = new TypedDataItem[n];
                    for (int i = 0; i < n; i++) {
                        args[i] = stack.pop();
                    }
                    stack.push(new FormulaToken(token, args).evaluate(chooser));
            }
        }
        if (stack.size() != 1) {
            throw new ParseException("表达式不完整", 0);
        }
        return stack.pop();
    }
}
