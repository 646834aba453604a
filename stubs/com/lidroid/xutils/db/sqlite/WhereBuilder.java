// Stand-in for xUtils 2's WhereBuilder: a parameterised SQL where clause ("col op ?" joined by AND / OR).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** A new builder holding the one condition {@code columnName op value}. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /** Appends another builder's clause, in parentheses, joined by OR. */
    public WhereBuilder or(WhereBuilder other) {
        if (sql.length() == 0) {
            sql.append('(').append(other.sql).append(')');
        } else {
            sql.insert(0, '(').append(") OR (").append(other.sql).append(')');
        }
        args.addAll(other.args);
        return this;
    }

    /** The clause with a '?' for each value. */
    public String getWhereClause() {
        return sql.toString();
    }

    /** The values, in the order of the '?' in the clause. */
    public List<String> getArgs() {
        return Collections.unmodifiableList(args);
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (sql.length() > 0 && joiner != null) {
            sql.append(' ').append(joiner).append(' ');
        }
        String operator = op == null ? "=" : op.trim().toUpperCase();
        sql.append('"').append(columnName).append("\" ");
        if (value == null) {
            sql.append("=".equals(operator) ? "IS NULL" : ("!=".equals(operator) || "<>".equals(operator)) ? "IS NOT NULL"
                    : operator + " NULL");
        } else if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) {
                    values.add(v);
                }
            } else if (value instanceof Object[]) {
                Collections.addAll(values, (Object[]) value);
            } else {
                values.add(value);
            }
            sql.append(operator).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toArg(values.get(i)));
            }
            sql.append(')');
        } else {
            sql.append(operator).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
