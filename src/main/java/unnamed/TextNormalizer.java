package unnamed;

/**
 * Full-width ASCII becomes half-width and the ideographic space a plain space.
 */
public class TextNormalizer {
    public static String normalize(String s) {
        if (s == null)
            return null;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\u3000')
                chars[i] = ' ';
            else if (c >= '\uFF01' && c <= '\uFF5E')
                chars[i] = (char) (c - 0xFEE0);
        }
        return new String(chars);
    }
}
