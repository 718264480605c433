package unnamed;

import java.io.IOException;

/** Reads a $name variable reference; the token text is the name. */
public class VariableParser implements RequestExecutor {
    @Override
    public Lexeme execute(TrackingStringReader reader) throws IOException, RequestException {
        int position = reader.getPosition();
        if (reader.read() != '$') {
            throw new RequestException("不是有效的变量");
        }
        String name = FunctionParser.readName(reader);
        if (name.isEmpty()) {
            throw new RequestException("变量名为空");
        }
        return new Lexeme(name, position, Lexeme.TokenType.VARIABLE);
    }
}
