/*
 * Resolves a variable name to its value in the supplied map, giving null when the name is absent.
 */
package unnamed;

import java.util.Map;

public class MapLookup extends StringTransformer {

    private Map<String, String> values;

    public MapLookup(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public String transform(String variableName) {
        return values.get(variableName);
    }
}
