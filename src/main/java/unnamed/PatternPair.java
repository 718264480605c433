/*
 * Holds two regular expressions compiled at construction, plus an optional tag that defaults to
 * the empty string. getPattern reports the primary expression's source, and getLevel is fixed at
 * 2. An invalid expression throws PatternSyntaxException from the constructor.
 */
package unnamed;

import java.util.regex.Pattern;

class PatternPair {
    private final Pattern primaryPattern;
    private final Pattern secondaryPattern;
    private String tag = "";

    public PatternPair(String pattern1, String pattern2) {
        this.primaryPattern = Pattern.compile(pattern1);
        this.secondaryPattern = Pattern.compile(pattern2);
    }

    public int getLevel() {
        return 2;
    }

    public String getPattern() {
        return this.primaryPattern.pattern();
    }

    public Pattern getPrimaryPattern() {
        return primaryPattern;
    }

    public Pattern getSecondaryPattern() {
        return secondaryPattern;
    }

    public String getTag() {
        return tag;
    }

    public PatternPair(String pattern1, String pattern2, String tag) {
        this(pattern1, pattern2);
        this.tag = tag;
    }
}
