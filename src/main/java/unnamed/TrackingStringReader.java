/*
 * StringReader that counts consumed characters so getPosition reports the offset into the string.
 * readNextToken skips whitespace before handing the reader to a parser chosen by
 * ExpressionParserFactory. position grows on every successful read and markedPosition counts reads
 * since the last mark. reset subtracts markedPosition to rewind position in step with the
 * underlying reader.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.nio.CharBuffer;

public class TrackingStringReader extends StringReader {

    private int position;
    private int markedPosition;

    public TrackingStringReader(String s) {
        super(s);
        this.position = 0;
        this.markedPosition = 0;
    }

    public int getPosition() {
        return this.position;
    }

    public Lexeme readNextToken() throws IOException, RequestException {
        int c;
        do {
            // Marking before each read lets the first non-whitespace character be un-read, so the
            // parser starts on it; end of input returns null.
            mark(0);
            c = read();
            if (c == -1) {
                return null;
            }
        } while (" \r\n\t".indexOf((char) c) >= 0);

        reset();
        RequestExecutor expressionParser = ExpressionParserFactory.createParser(this);
        return expressionParser.execute(this);
    }

    @Override
    public void mark(int readAheadLimit) throws IOException {
        super.mark(readAheadLimit);
        // Only the count since this mark is cleared; position keeps its running total.
        this.markedPosition = 0;
    }

    @Override
    public int read() throws IOException {
        int result = super.read();

        if (result != -1) {
            this.position++;
            this.markedPosition++;
        }

        return result;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Example: at position 7, mark, read 3 characters to reach 10, then reset, and position
        // returns to 7.
        this.position -= this.markedPosition;
    }

    @Override
    public int read(char[] cbuf) throws IOException {
        int result = super.read(cbuf);
        if (result > 0) {
            this.position += result;
            this.markedPosition += result;
        }
        return result;
    }

    @Override
    public int read(CharBuffer target) throws IOException {
        int result = super.read(target);
        if (result > 0) {
            this.position += result;
            this.markedPosition += result;
        }
        return result;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        int result = super.read(cbuf, off, len);
        if (result > 0) {
            this.position += result;
            this.markedPosition += result;
        }
        return result;
    }
}
