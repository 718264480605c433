package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE clause built from column conditions. Values are bound as parameters; a null value
 * becomes IS NULL / IS NOT NULL. A nested Criteria is added in parentheses, so
 * create(a).and(b).or(c) reads (a AND b) OR c, as SQL ranks AND above OR.
 */
public final class Criteria {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private Criteria() {
    }

    public static Criteria create(String column, String op, Object value) {
        return new Criteria().append(null, column, op, value);
    }

    public static Criteria empty() {
        return new Criteria();
    }

    public Criteria and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public Criteria or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    public Criteria and(Criteria other) {
        return appendGroup("AND", other);
    }

    public Criteria or(Criteria other) {
        return appendGroup("OR", other);
    }

    public boolean isEmpty() {
        return sql.length() == 0;
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }

    private Criteria append(String join, String column, String op, Object value) {
        String term = "\"" + column + "\" ";
        if (value == null) {
            term += "!=".equals(op) || "<>".equals(op) ? "IS NOT NULL" : "IS NULL";
        } else {
            term += op + " ?";
            args.add(ReflectUtils.serialize(value));
        }
        join(join, term);
        return this;
    }

    private Criteria appendGroup(String join, Criteria other) {
        if (other != null && !other.isEmpty()) {
            join(join, "(" + other.sql + ")");
            args.addAll(other.args);
        }
        return this;
    }

    private void join(String join, String term) {
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append(term);
    }
}
