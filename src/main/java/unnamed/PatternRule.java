/*
 * Pairs a regex, compiled once in the constructor, with a label; an invalid regex makes
 * construction throw PatternSyntaxException.
 */
package unnamed;

import java.util.regex.Pattern;

class PatternRule {
    private Pattern regex;
    private String label;

    public PatternRule(String regex, String label) {
        this.regex = Pattern.compile(regex);
        this.label = label;
    }

    public Pattern getRegex() {
        return regex;
    }

    public String getLabel() {
        return label;
    }
}
