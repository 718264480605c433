/*
 * Picks the parser for the next token by peeking at one character, then returns a new instance of
 * that parser class.
 */
package unnamed;

import java.io.IOException;

public class ExpressionParserFactory {
	public static RequestExecutor createParser(TrackingStringReader reader) throws IOException, RequestException {
		// mark and reset leave the reader on the peeked character, so isFunctionStart and the
		// chosen parser both still see it.
		reader.mark(0);
		int ch = reader.read();
		reader.reset();

		if(ch == -1) {
			throw new RequestException("流已结束");
		}
		try {
			// The checks run in order: quote, bracket, dollar, separator, digit or dot, function
			// start, and otherwise operator. For example '3' gives NumberParser and '(' gives
			// SeparatorTokenizer.
			if(ch == '\"') {
				return StringParser.class.newInstance();
			} else if(ch == '[') {
				return ArrayParser.class.newInstance();
			} else if(ch == '$') {
				return VariableParser.class.newInstance();
			} else if("(),".indexOf(ch) >= 0) {
				return SeparatorTokenizer.class.newInstance();
			} else if("01234567890.".indexOf(ch) >= 0) {
				return NumberParser.class.newInstance();
			} else if(FunctionParser.isFunctionStart(reader)) {
				return FunctionParser.class.newInstance();
			} else {
				return OperatorParser.class.newInstance();
			}
		} catch (Exception e) {
			throw new RequestException(e);
		}
	}

}
