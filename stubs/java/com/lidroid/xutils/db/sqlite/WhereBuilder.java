package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for xUtils' WhereBuilder (com.lidroid.xutils, not served by any registry): one
 * condition "column op value" for DbUtils. The value goes into the statement as an SQL parameter.
 */
public class WhereBuilder {

    private final String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder(String columnName, String op, Object value) {
        String column = "\"" + columnName + "\"";
        String operator = op.trim();
        if (value == null) {
            // a comparison with NULL is never true in SQL; "=" and "!=" mean IS (NOT) NULL
            sql = column + ("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql = column + " " + operator + " ?";
            bindArgs.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /** The condition with a "?" for its value. */
    @Override
    public String toString() {
        return sql;
    }

    /** The values for the "?" of {@link #toString()}, in order. */
    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
