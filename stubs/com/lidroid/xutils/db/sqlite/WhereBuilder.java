/* Stand-in for xUtils (not served): builds a WHERE clause whose values are bound as ? parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    /** The clause without the word WHERE, e.g. {@code `a` = ? AND `b` IS NULL}. */
    public String getWhereSql() {
        return sql.toString();
    }

    /** The values for the clause's ? marks, in order. */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private void append(String join, String columnName, String op, Object value) {
        if (join != null) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('`').append(columnName).append('`');
        String o = op.trim();
        if (value == null && ("=".equals(o) || "==".equals(o))) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(o).append(" ?");
            args.add(toArg(value));
        }
    }

    /** A value as SQLite compares it: booleans as 1/0, dates as milliseconds. */
    static String toArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value.toString();
    }
}
