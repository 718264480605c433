/*
 * Parser variant that consumes nothing from the tokenizer and always yields null.
 */
package unnamed;

import java.util.StringTokenizer;

public class NullValueParser extends DoubleArrayTrie<Object> {
    @Override
    public Object parseValue(StringTokenizer stringTokenizer) {
        return null;
    }
}
