/*
 * Reads exactly one character and, if it is '(', ')' or ',', returns it as a SPLITOR lexeme at the
 * position taken before the read. End of input or any other character throws RequestException.
 */
package unnamed;

import java.io.IOException;

public class SeparatorTokenizer implements RequestExecutor{

    @Override
    public Lexeme execute(TrackingStringReader sr) throws IOException, RequestException {
        String seprators = "(),";
        int position = sr.getPosition();
        int ch = sr.read();
        char value = (char) ch;//一个字符
        if (ch == -1 || seprators.indexOf(value) == -1) {
            throw new RequestException("不是有效的分割字符");
        }
        return new Lexeme(Character.toString(value), position, Lexeme.TokenType.SPLITOR);
    }
}
