// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure (I/O error or non-2xx reply).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status code of the reply, or 0 when the request did not get one. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
