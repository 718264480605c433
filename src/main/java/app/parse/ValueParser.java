/*
 * The Parser implementation that ParsedValue names in its ParseWith annotation, with a public
 * no-argument constructor.
 */
package app.parse;

import app.parser.Parser;
import app.response.ResponseReader;

import java.lang.reflect.Type;

public class ValueParser implements Parser {

    public ValueParser() {
    }

    @Override
    public Object parse(ResponseReader reader, Type type) {
        return null;
    }
}
