package unnamed;

import java.io.IOException;

/** Reads a function name: a name followed (after blanks) by "(". */
public class FunctionParser implements RequestExecutor {
    @Override
    public Lexeme execute(TrackingStringReader reader) throws IOException, RequestException {
        int position = reader.getPosition();
        String name = readName(reader);
        if (name.isEmpty()) {
            throw new RequestException("函数名为空");
        }
        return new Lexeme(name, position, Lexeme.TokenType.FUNCTION);
    }

    /** True when a name followed by "(" starts here; reads nothing. */
    public static boolean isFunctionStart(TrackingStringReader reader) throws IOException {
        reader.mark(0);
        try {
            int c = reader.read();
            if (c == -1 || !Character.isJavaIdentifierStart(c)) {
                return false;
            }
            do {
                c = reader.read();
            } while (c != -1 && Character.isJavaIdentifierPart(c));
            while (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                c = reader.read();
            }
            return c == '(';
        } finally {
            reader.reset();
        }
    }

    /** Reads identifier characters (letters, digits, _ and .), leaving the next one unread. */
    static String readName(TrackingStringReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            reader.mark(0);
            int c = reader.read();
            if (c == -1) {
                return sb.toString();
            }
            if (!Character.isJavaIdentifierPart(c) && c != '.') {
                reader.reset();
                return sb.toString();
            }
            sb.append((char) c);
        }
    }
}
