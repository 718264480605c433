package unnamed;

import java.util.regex.Pattern;

class ValueRule {
	private final String[] tokens;
	private final Pattern pattern;

	public ValueRule(String regex) {
		this(regex, "");
	}

	public Pattern getPattern() {
		return pattern;
	}

	public String[] getTokens() {
		return tokens;
	}

	public String getPatternSource() {
		return pattern.pattern();
	}

	public ValueRule(String regex, String tokenList) {
		if (tokenList.equals("")) {
			this.tokens = null;
		} else {
			this.tokens = tokenList.split(",");
		}
		this.pattern = Pattern.compile(regex);
	}
}
