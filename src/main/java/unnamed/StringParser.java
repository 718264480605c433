package unnamed;

import java.io.IOException;

/** Reads a "..." string literal; a backslash takes the next character as is. */
public class StringParser implements RequestExecutor {
    @Override
    public Lexeme execute(TrackingStringReader reader) throws IOException, RequestException {
        int position = reader.getPosition();
        if (reader.read() != '"') {
            throw new RequestException("不是有效的字符串");
        }
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '"') {
                return new Lexeme(sb.toString(), position, Lexeme.TokenType.STRING);
            }
            if (c == '\\') {
                c = reader.read();
                if (c == -1) {
                    break;
                }
            }
            sb.append((char) c);
        }
        throw new RequestException("字符串缺少结束引号");
    }
}
