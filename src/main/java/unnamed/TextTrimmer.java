/*
 * Static helpers for cleaning message text: trimming one punctuation character from each end,
 * testing whether a character is punctuation or a bracket, and pulling a leading bracketed tag out
 * of a message. Every lookup scans one of the three fixed character arrays set in the static
 * block.
 */
package unnamed;

import android.text.TextUtils;

public class TextTrimmer {
    private static final char[] openBrackets;
    private static final char[] closeBrackets;
    private static final char[] punctuation;

    public TextTrimmer() {

    }

    /**
     * Returns null, empty or one-character input unchanged; otherwise it trims whitespace and
     * drops at most one leading and one trailing punctuation mark. endChar is read before the
     * first cut, so "，a，" becomes "a", while "!!" becomes "!" because the second cut needs more
     * than one character left.
     */
    public static String stripBrackets(String text) {
        String trimmed = text;
        if (!TextUtils.isEmpty(text) && text.length() > 1) {
            trimmed = text.trim();
            if (trimmed.isEmpty()) {
                return trimmed;
            }
            char firstChar = trimmed.charAt(0);
            char endChar = trimmed.charAt(trimmed.length() - 1);

            if (isPunctuation(firstChar)) {
                trimmed = trimmed.substring(1, trimmed.length());
            }

            if (!TextUtils.isEmpty(trimmed) && trimmed.length() > 1 && isPunctuation(endChar)) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
        }

        return trimmed;
    }

    /**
     * Any punctuation mark except '$', or any opening or closing bracket, counts as a symbol.
     */
    public static boolean isSymbol(char ch) {
        if (isPunctuation(ch) && ch != '$') {
            return true;
        } else {
            char[] chars = openBrackets;

            int count;
            int i = 0;
            char c;
            for(count = chars.length; i < count; ++i) {
                c = chars[i];
                if (ch == c) {
                    return true;
                }
            }

            chars = closeBrackets;
            count = chars.length;
            i = 0;

            char c2;
            do {
                if (i >= count) {
                    return false;
                }

                c2 = chars[i];
                ++i;
            } while(ch != c2);

            return true;
        }
    }

    /**
     * Returns the text between a leading "[" or "【" and the first matching closing bracket. It
     * does so only when something follows that bracket: "【ABC】hello" gives "ABC", while "【ABC】" or
     * text with no leading bracket gives null.
     */
    public static String extractBracketed(String text) {
        String trimmed = text.trim();
        int length = trimmed.length();
        String bracketed;
        int end;
        if (trimmed.startsWith("[")) {
            end = trimmed.indexOf("]");
            if (end > 0 && end < length - 1) {
                bracketed = trimmed.substring(1, end);
                return bracketed;
            }
        } else if (trimmed.startsWith("【")) {
            end = trimmed.indexOf("】");
            if (end > 0 && end < length - 1) {
                bracketed = trimmed.substring(1, end);
                return bracketed;
            }
        }

        return null;
    }

    public static boolean isPunctuation(char c) {
        char[] chars = punctuation;
        int i = 0;

        char punc;
        for(int count = chars.length; i < count; ++i) {
            punc = chars[i];
            if (c == punc) {
                return true;
            }
        }

        return false;
    }

    static {
        openBrackets = new char[]{'(', '[', '{', '［', '【', '《', '<', '（', '“'};
        closeBrackets = new char[]{')', ']', '}', '］', '】', '》', '>', '）', '”'};
        punctuation = new char[]{'!', '@', '#', '$', '^', '！', '。', ':', '：', '.', '\'', '"', ',', '，', '?', '？', '、'};
    }
}
