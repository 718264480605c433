/*
 * Holds one lexical token (its source text, offset and kind), fixed by the constructor and read
 * only through getters.
 */
package unnamed;

/** 词法单元
 */
public class Lexeme {

	/** 词法编码 */
	private String text;

	/** 偏移位置 */
	private int position;

	/** 词法类型 */
	private TokenType type = null;

	/** 构造函数 */
	public Lexeme(String text, int position, TokenType type) {
		// No argument is checked, so a null text or type is stored as given.
		this.text = text;
		this.position = position;
		this.type = type;
	}

	/** 获得源码 */
	public String getText() {
		return text;
	}

	/** 获得类型 */
	public TokenType getType() {
		return type;
	}

	/** 获得位置 */
	public int getPosition() {
		return position;
	}

	/** 词法类型 */
	public static enum TokenType {
		NULL, STRING, BOOLEAN, INT, LONG, FLOAT, DOUBLE, DATE, VARIABLE, OPERATOR, FUNCTION, SPLITOR
	}
}
