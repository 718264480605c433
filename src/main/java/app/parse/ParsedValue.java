/*
 * Holds a single string value, and names ValueParser as its parser through ParseWith.
 */
package app.parse;

import app.annotation.ParseWith;

@ParseWith(parser = ValueParser.class)
public class ParsedValue {
    private String value;
    public String getValue() {
        return value;
    }
}
