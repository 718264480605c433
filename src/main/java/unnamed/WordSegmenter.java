package unnamed;

import java.util.StringTokenizer;

/**
 * The keyword index of a rule set; each word's value is a rule row index.
 */
public class WordSegmenter extends DoubleArrayTrie2<String> {
    @Override
    public String parseValue(StringTokenizer token) {
        return token.nextToken();
    }
}
