package unnamed;

import java.io.IOException;

/** Reads a [...] date literal ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"). */
public class ArrayParser implements RequestExecutor {
    @Override
    public Lexeme execute(TrackingStringReader reader) throws IOException, RequestException {
        int position = reader.getPosition();
        if (reader.read() != '[') {
            throw new RequestException("不是有效的日期");
        }
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == ']') {
                return new Lexeme(sb.toString().trim(), position, Lexeme.TokenType.DATE);
            }
            sb.append((char) c);
        }
        throw new RequestException("日期缺少结束括号");
    }
}
