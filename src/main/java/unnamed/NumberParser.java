/*
 * Reads one numeric literal and returns it as a Lexeme tagged INT, LONG, FLOAT or DOUBLE, at the
 * offset where reading began. Digits and dots are collected until a type suffix or any other
 * character ends the literal.
 */
package unnamed;

import java.io.IOException;

/**
 * 解析数字的执行器
 */
public class NumberParser implements RequestExecutor {

	@Override
	public Lexeme execute(TrackingStringReader n) throws IOException, RequestException {
		int startPos = n.getPosition();
		StringBuffer sb = new StringBuffer();
		int c;
		while (-1 != (c = n.read())) {
			char ch = (char) c;
			if ("01234567890.".indexOf(ch) != -1) {
				sb.append(ch);
				// Marking after each accepted character lets reset() later rewind to just past the
				// last digit or dot.
				n.mark(0);
			} else {
				// A suffix is consumed but left out of the text: "12L" gives LONG "12", while
				// "1.5L" is rejected.
				if ("lL".indexOf(ch) >= 0) {
					if (sb.indexOf(".") >= 0) {
						throw new RequestException("long类型不能有小数点");
					} else {
						return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.LONG);
					}
				} else if ("fF".indexOf(ch) >= 0) {
					checkSingleDecimalPoint(sb);
					return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.FLOAT);
				} else if ("dD".indexOf(ch) >= 0) {
					checkSingleDecimalPoint(sb);
					return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.DOUBLE);
				} else {
					// Rewinds so the terminating character, e.g. "+" in "12+", stays unread for
					// the next lexeme.
					n.reset();
					if (sb.indexOf(".") >= 0) {
						// 如果包含小数点，则是DOUBLE类型
						checkSingleDecimalPoint(sb);
						return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.DOUBLE);
					} else {
						return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.INT);
					}
				}
			}
		}
		// End of input is classified like any other terminator: "3.5" is DOUBLE, "42" is INT, and
		// an empty reader gives an INT with empty text.
		if (sb.indexOf(".") >= 0) {
			// 如果包含小数点，则是DOUBLE类型
			checkSingleDecimalPoint(sb);
			return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.DOUBLE);
		} else {
			return new Lexeme(sb.toString(), startPos, Lexeme.TokenType.INT);
		}


	}

	/**
	 * indexOf and lastIndexOf differ only with two or more dots, e.g. "1.2.3"; with no dot both
	 * return -1 and the check passes.
	 */
	public static void checkSingleDecimalPoint(StringBuffer sb) throws RequestException {
		if (sb.indexOf(".") != sb.lastIndexOf(".")) {
			throw new RequestException("数字最多只能有一个小数点");
		}
	}


}
