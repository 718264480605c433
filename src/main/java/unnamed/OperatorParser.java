package unnamed;

import java.io.IOException;

/** Reads an operator (the longest symbol of OperatorType) or one of the words true, false, null. */
public class OperatorParser implements RequestExecutor {
    @Override
    public Lexeme execute(TrackingStringReader reader) throws IOException, RequestException {
        int position = reader.getPosition();
        reader.mark(0);
        int c = reader.read();
        if (c == -1) {
            throw new RequestException("流已结束");
        }
        if (Character.isJavaIdentifierStart(c)) {
            reader.reset();
            String word = FunctionParser.readName(reader);
            if ("true".equals(word) || "false".equals(word)) {
                return new Lexeme(word, position, Lexeme.TokenType.BOOLEAN);
            } else if ("null".equals(word)) {
                return new Lexeme(word, position, Lexeme.TokenType.NULL);
            }
            throw new RequestException("无法识别的词：" + word);
        }
        String first = String.valueOf((char) c);
        reader.mark(0);
        int next = reader.read();
        if (next != -1 && OperatorType.of(first + (char) next) != null) {
            return new Lexeme(first + (char) next, position, Lexeme.TokenType.OPERATOR);
        }
        reader.reset();
        if (OperatorType.of(first) != null) {
            return new Lexeme(first, position, Lexeme.TokenType.OPERATOR);
        }
        throw new RequestException("无法识别的操作符：" + first);
    }
}
