package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-reply extraction rules. No rule set ships, so the list stays empty.
 */
public class RuleRepository {
    public static List<ExtractRule> rules = new ArrayList<>();

    public static void init() {
    }
}
