package com.lidroid.xutils.db.sqlite;

/**
 * Stands in for xUtils' WhereBuilder (com.lidroid.xutils, not served by any registry): one
 * condition "column op value" for DbUtils. The value goes into the statement as an SQL parameter.
 */
public class WhereBuilder {

    private final String sql;
    private final Object value;

    private WhereBuilder(String columnName, String op, Object value) {
        this.sql = "\"" + columnName + "\" " + op.trim() + " ?";
        this.value = value;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /** The condition with a "?" for its value. */
    @Override
    public String toString() {
        return sql;
    }

    /** The value for the "?" of {@link #toString()}. */
    public Object[] getBindArgs() {
        return new Object[]{value};
    }
}
