package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks shared by the date parsers.
 */
public class ResultResolver {
    /** Words that look like a time but usually are not one ("一点" = "a little"). */
    private static final Set<String> EXCLUDED = new HashSet<>(Arrays.asList(
            "一点", "一时", "一天", "一下", "一周", "一刻", "半天", "几天", "几点", "两点", "多少天", "一会"));

    /** The fields are already in their resolved form. */
    public static DateFields resolve(DateFields fields) {
        return fields;
    }

    /** A bare number or a word from the exclusion list is no date. */
    public static boolean isExcluded(String text) {
        if (text == null)
            return true;
        String t = text.trim();
        return t.matches("\\d+") || EXCLUDED.contains(t);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
