// Stand-in for xUtils 2's ResponseInfo: the reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** The reply body (a String for send, the saved File for download). Callers may replace it. */
    public T result;

    private final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
