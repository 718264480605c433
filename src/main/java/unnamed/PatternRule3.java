package unnamed;

import java.util.regex.Pattern;

class PatternRule3 {
	private final String[] tokens;
	private final Pattern pattern;

	public PatternRule3(String regex) {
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

	public PatternRule3(String regex, String tokenList) {
		if (tokenList.equals("")) {
			this.tokens = null;
		} else {
			this.tokens = tokenList.split(",");
		}
		this.pattern = Pattern.compile(regex);
	}
}
