package app.parser;

import java.lang.reflect.Type;

import app.response.ResponseReader;

/** Turns a response into a value of the given type. */
public interface Parser {
    Object parse(ResponseReader reader, Type type);
}
