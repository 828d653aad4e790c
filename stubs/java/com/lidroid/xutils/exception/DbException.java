package com.lidroid.xutils.exception;

/**
 * Stands in for xUtils' DbException (com.lidroid.xutils, not served by any registry): the checked
 * exception DbUtils throws when an SQLite statement fails.
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
