// Stand-in for xUtils 2's DbException: thrown by DbUtils when an SQLite operation fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }
}
