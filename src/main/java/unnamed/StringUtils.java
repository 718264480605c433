package unnamed;

/**
 * String checks used by the card parsers.
 */
public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A personal mobile number (11 digits starting with 1, optionally with +86/86). */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.replaceAll("[\\s-]", "").matches("(?:\\+?86)?1[3-9]\\d{9}");
    }

    /** Every opening bracket has its closing one, in order. */
    public static boolean isBalanced(String s) {
        if (s == null)
            return true;
        String open = "([{（【《<";
        String close = ")]}）】》>";
        StringBuilder stack = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (open.indexOf(c) >= 0) {
                stack.append(close.charAt(open.indexOf(c)));
            } else if (close.indexOf(c) >= 0) {
                if (stack.length() == 0 || stack.charAt(stack.length() - 1) != c)
                    return false;
                stack.setLength(stack.length() - 1);
            }
        }
        return stack.length() == 0;
    }

    /** Only CJK ideographs. */
    public static boolean isAllCjk(String s) {
        if (s == null || s.isEmpty())
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.UnicodeScript.of(s.charAt(i)) != Character.UnicodeScript.HAN)
                return false;
        }
        return true;
    }
}
