/*
 * Turns Chinese numeral characters into ASCII digits, one character at a time; every other
 * character passes through unchanged.
 */
package unnamed;

public class DigitNormalizer {

	public static String normalize(String src) {
		// A null input gives the empty string, not null.
		String result = "";
		if (src != null) {
			for (int i = 0; i < src.length(); i++) {
				result += normalizeChar(src.charAt(i));
			}
		}
		return result;
	}

	public static char normalizeChar(char digit) {
		switch (digit) {
		case '零':
		case '〇': {
			return '0';
		}
		case '一':
			return '1';
		// 十 is mapped to 1 on its own, so "十五" becomes "15".
		case '十': {
			return '1';
		}
		case '二':
		case '两':
			return '2';
		case '三':
			return '3';
		case '四':
			return '4';
		case '五':
			return '5';
		case '六':
			return '6';
		case '七':
			return '7';
		case '八':
			return '8';
		case '九':
			return '9';
		}
		// Any character not matched above is returned as it is, so "三a" gives "3a".
		return digit;
	}

}
